/*
 * Kind of entity: tells whether it counts as an enemy and whether it can move.
 */
package com.solsadex.game.model;

public interface EntityType {
    public boolean isEnemy();

    public boolean isMovable();
}
