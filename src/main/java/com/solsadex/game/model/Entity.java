/*
 * Base for every object on the map, holding position, size, ids and a factor map (life, max life,
 * ranges and others) whose life value is mirrored into a LifeBar playable. Events reach the
 * registered event handlers first and then the Playable superclass, and only while the entity is
 * alive and not removed. Call order matters: factors must hold MAX_LIFE before init, init must run
 * before any setLife because it creates the life bar, and the entities listener must be set before
 * start or remove.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.GameStats;
import com.solsadex.game.GS;
import com.solsadex.game.event.Event;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.LifeBar;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class of everything placed on the map.
 *
 */
public abstract class Entity extends Playable implements EntitiesListener, Mover {
  protected int id;
  protected int uniqueId;
  protected EntitiesListener entitiesListener;
  protected V2d position = new V2d();
  protected V2d size;
  protected EnemyFinder enemyFinder;
  protected GameResources gameResources;
  protected GameStats gameStats;
  protected ArrayList<EventHandler> eventHandlers = new ArrayList<EventHandler>();
  protected boolean removed;
  protected TextureInfo textureInfo = new TextureInfo();
  protected LifeBar lifeBar;
  protected String name = "";
  protected int difficulty;
  /**
   * getFactor unboxes the stored value, so reading a key that was never put throws
   * NullPointerException; use hasFactor first when unsure.
   */
  private HashMap<FactorType, Integer> factors;
  private byte[] obstacleMask;

  public Entity(GameContext ctx) {
    super(ctx);
    size = V2d.V1;
    factors = new HashMap<FactorType, Integer>();
    // Default find range is effectively unlimited; setDefaultFactors replaces this map and re-adds
    // the default.
    factors.put(FactorType.FIND_RANGE, Integer.MAX_VALUE);
  }

  public ArrayList<FactorType> getAvailableFactors() {
    ArrayList<FactorType> types = new ArrayList<FactorType>();
    types.add(FactorType.MAX_LIFE);
    return types;
  }

  public boolean onEntityChanged(Entity entity) {
    return false;
  }

  public void init() {
    this.lifeBar = new LifeBar(ctx, getFactor(FactorType.MAX_LIFE));
    playables.add(lifeBar);
  }

  public void start() {
    // Notifies the outside listener first, then subscribes this entity to the entity manager, then
    // lets handlers act.
    entitiesListener.onEntityCreated(this);
    ctx.getEntityManager().addEntitiesListener(this);
    doNext();
  }

  /*
   * Lets every event handler go on with its next action.
   */
  protected void doNext() {
    for (int i = 0; i < eventHandlers.size(); i++) {
      eventHandlers.get(i).doNext();
    }
  }

  /**
   * Lets every event handler show its controls on the given icon.
   */
  protected void showControls(Icon iconSelector) {
    for (int i = 0; i < eventHandlers.size(); i++) {
      EventHandler eventHandler = eventHandlers.get(i);
      eventHandler.showControls(iconSelector);
    }
  }

  public boolean needToSurvive() {
    return false;
  }

  protected void onDeath() {
    eventHandlers.clear();
  }

  public void killed(Entity entity) {
  }

  /**
   * Offers the event to the event handlers first
   */
  @Override
  public boolean onEvent(Event event) {
    // handle events only while alive and not removed
    if (getLife() <= 0 || removed) {
      return false;
    } else {
      for (int i = 0; i < eventHandlers.size(); i++) {
        // The first handler that consumes the event stops the loop, and the superclass sees it
        // only if no handler does.
        if (eventHandlers.get(i).onEvent(event)) {
          return true;
        }
      }
      return super.onEvent(event);
    }
  }

  /**
   * Scales max life by the difficulty and takes the factors as this entity's own.
   */
  public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
    int maxLife = factors.get(FactorType.MAX_LIFE);
    // enemies get 15% more life per difficulty level above 2
    if (getType().isEnemy()) {
      // The compound assignment truncates the double back to int; e.g. an enemy with 100 max life
      // at difficulty 4 gets 100 + 2*100*0.15 = 130.
      maxLife += (difficulty - 2) * (double) maxLife * .15;
    }
    // own units get 15% less life per difficulty level above 2
    else {
      // Own units lose life above difficulty 2 and gain below it; e.g. 100 at difficulty 4 gives
      // 100 - 30 = 70, at difficulty 1 gives 115.
      maxLife += (2 - difficulty) * (double) maxLife * .15;
    }
    // The caller's map is changed in place and kept, not copied, so callers should pass a map they
    // own.
    factors.put(FactorType.MAX_LIFE, maxLife);
    factors.put(FactorType.LIFE, 0);
    // default find range if not set earlier
    if (!factors.containsKey(FactorType.FIND_RANGE)) {
      factors.put(FactorType.FIND_RANGE, Integer.MAX_VALUE);
    }
    // Replaces any earlier factors, including the constructor's find range.
    this.factors = factors;
  }

  public int getFactor(FactorType factorType) {
    return factors.get(factorType);
  }

  public boolean hasFactor(FactorType factorType) {
    return factors.containsKey(factorType);
  }

  public void setFactor(FactorType factorType, int value) {
    if (value < 0) {
      // The negative value is only logged; it is still stored.
      L.d(this, "setting negative factor " + factorType.getName() + "->" + value);
    }
    factors.put(factorType, value);
  }

  public void removeFactor(FactorType factorType) {
    factors.remove(factorType);
  }

  public void changeFactor(FactorType factorType, int value) {
    if (factors.containsKey(factorType)) {
      int val = factors.get(factorType);
      // Adds the delta to an existing value, or stores it as the starting value when the factor is
      // absent.
      factors.put(factorType, val + value);
    } else {
      factors.put(factorType, value);
    }
  }

  public void setFactors(HashMap<FactorType, Integer> factors) {
    this.factors = factors;
  }

  public void setPosition(V2d position) {
    this.position = position;
  }

  public void setLife(int life) {
    // Life is clamped at zero, so decreaseLife never stores a negative life.
    if (life < 0) life = 0;
    setFactor(FactorType.LIFE, life);
    // max life may have changed
    lifeBar.setMaxLife(getFactor(FactorType.MAX_LIFE));
    lifeBar.setLife(life);

    // Runs onDeath on every set to zero while not removed, even if life was already zero.
    if (life == 0 && !removed) {
      onDeath();
    }
  }

  /**
   * @return true if increased life
   */
  public boolean increaseLife(int val) {
    // increase life only if is less than max
    int life = getLife();
    int maxLife = getFactor(FactorType.MAX_LIFE);
    if (life < maxLife) {
      life += val;
      // Caps at max life; e.g. life 90, max 100, val 20 gives 100 and returns true.
      setLife(life <= maxLife ? life : maxLife);
      return true;
    }
    return false;
  }

  public void decreaseLife(int val) {
    setLife(getFactor(FactorType.LIFE) - val);
  }

  public int getLife() {
    return getFactor(FactorType.LIFE);
  }

  public void setEntitiesListener(EntitiesListener entitiesListener) {
    this.entitiesListener = entitiesListener;
  }

  public void setGameResources(GameResources gameResources) {
    this.gameResources = gameResources;
  }

  public abstract EntityType getType();

  public abstract ArrayList<EntitySubType> getEntitySubType();

  public abstract TextureInfo getTextureInfo(UnitState unitState);

  @Override
  public V2d getPosition() {
    return position;
  }

  @Override
  public V2d getSize() {
    return size;
  }

  public abstract ArrayList<EntityType> getEnemyType();

  public Path getPath() {
    return null;
  }

  @Override
  public void onEntityCreated(Entity entity) {
  }

  @Override
  public void onEntityRemoved(Entity entity) {
  }

  @Override
  public void onEntityAction(EntityAction action, Entity entity) {
  }

  @Override
  public void onEntitySelected(ArrayList<Entity> entity) {
  }

  @Override
  public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
  }

  public void setEnemyFinder(EnemyFinder enemyFinder) {
    this.enemyFinder = enemyFinder;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void remove() {
    removed = true;
    // Writes the factor directly rather than through setLife, so onDeath is not run and the life
    // bar is not updated.
    setFactor(FactorType.LIFE, 0);
    playables.clear();
    // Listeners are told last, after the entity is already marked removed with zero life.
    entitiesListener.onEntityRemoved(this);
  }

  @Override
  public String toString() {
    return getName();
  }

  public void setGameStats(GameStats gameStats) {
    this.gameStats = gameStats;
  }

  public abstract boolean isSelected();

  public void setDifficulty(int difficulty) {
    this.difficulty = difficulty;
  }

  public HashMap<FactorType, Integer> getFactors() {
    return factors;
  }

  public void registerEventHandler(EventHandler eventHandler) {
    eventHandlers.add(eventHandler);
  }

  public void unregisterEventHandler(EventHandler eventHandler) {
    eventHandlers.remove(eventHandler);
  }

  public void addPlayable(Playable playable) {
    playables.add(playable);
  }

  public boolean isValidPosition(V2d position) {
    return ctx.getGameMap().isEmpty(position, this);
  }

  public EnemyFinder getEnemyFinder() {
    return enemyFinder;
  }

  public EntitiesListener getEntitiesListener() {
    return entitiesListener;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSize(V2d size) {
    this.size = size;
  }

  @Override
  public Entity clone() {
    try {
      // Needs a public constructor taking only GameContext; the new instance shares ctx but copies
      // no state from this one.
      Constructor<? extends Entity> cons = getClass().getConstructor(GameContext.class);
      return cons.newInstance(ctx);
    } catch (Exception ex) {
      // Any reflection failure yields null instead of an exception.
      return null;
    }
  }

  public int getDeathTime() {
    return GS.DEATH_TIME;
  }

  public byte[] getObstacleMask() {
    return obstacleMask;
  }

  public void setObstacleMask(byte[] obstacleMask) {
    this.obstacleMask = obstacleMask;
  }

  public void setUniqueId(int uniqueId) {
    this.uniqueId = uniqueId;
  }

  public int getUniqueId() {
    return uniqueId;
  }

}
