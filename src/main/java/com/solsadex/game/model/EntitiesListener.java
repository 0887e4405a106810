/*
 * Callbacks for entity lifecycle changes: creation, removal, an action, a new selection, and a
 * move that reports the previous position.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Listener for entity changes.
 */
public interface EntitiesListener {
  public void onEntityCreated(Entity entity);

  public void onEntityRemoved(Entity entity);

  public void onEntityAction(EntityAction action, Entity entity);

  public void onEntitySelected(ArrayList<Entity> selected);

  /**
   * oldPosition may be null; EnemyFinder's onEntityCreated passes null here.
   */
  public void onEntityPositionChanged(Entity entity, V2d oldPosition);

}
