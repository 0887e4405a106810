package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.GameStats;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.RemovePlayableEvent;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registry and factory of the live entities. Entities are copies of the templates read by
 * {@link EntityLoader} (units.list and units.factors). The manager is the entities' listener
 * and forwards every entity event to the registered listeners.
 */
public class EntityManager extends Playable implements EntitiesListener {

  private HashMap<Integer, Entity> templates;
  private HashMap<EntityType, ArrayList<Entity>> entitiesByType;
  private ArrayList<Entity> allEntities = new ArrayList<Entity>();
  private ArrayList<EntitiesListener> listeners = new ArrayList<EntitiesListener>();
  private GameResources gameResources;
  private GameStats gameStats;
  private EnemyFinder enemyFinder;
  private int difficulty;
  private int lastUniqueId;

  public EntityManager(GameContext ctx, GameResources gameResources, GameStats gameStats, int difficulty,
                       ArrayList<EntitiesListener> listeners) {
    super(ctx);
    ctx.setEntityManager(this);
    this.gameResources = gameResources;
    this.gameStats = gameStats;
    this.difficulty = difficulty;
    this.listeners.addAll(listeners);
    enemyFinder = new EnemyFinder(ctx, true);
    this.listeners.add(enemyFinder);

    EntityLoader loader = new EntityLoader(ctx);
    templates = loader.loadEntities();
    // difficulty scales max life in setDefaultFactors
    for (Entity template : templates.values()) {
      template.setDifficulty(difficulty);
    }
    loader.readDefaultFactors(templates);
    entitiesByType = new HashMap<EntityType, ArrayList<Entity>>();
  }

  /**
   * @return the template of the entity id, carrying its default factors, or null
   */
  public Entity getEntity(int id) {
    return templates.get(id);
  }

  public Entity createEntity(int id, V2d position) {
    return createEntity(id, position, true);
  }

  public Entity createEntity(int id, V2d position, boolean start) {
    return createEntity(id, position, null, start);
  }

  /**
   * Creates a live copy of the template id at the position.
   *
   * @param factors the entity's factors (a saved game), or null for the defaults with full life
   * @param start   start the entity now; otherwise the caller calls start()
   * @return the entity, or null if the id is unknown
   */
  public Entity createEntity(int id, V2d position, HashMap<FactorType, Integer> factors, boolean start) {
    Entity template = templates.get(id);
    if (template == null) {
      return null;
    }
    Entity entity = template.clone();
    if (entity == null) {
      return null;
    }
    // the id first: sizes and textures of some entities depend on it
    entity.setId(id);
    entity.setSize(template.getSize());
    entity.name = template.getName();
    entity.setObstacleMask(template.getObstacleMask());
    entity.setDifficulty(difficulty);
    entity.setEntitiesListener(this);
    entity.setEnemyFinder(enemyFinder);
    entity.setGameResources(gameResources);
    entity.setGameStats(gameStats);
    entity.setUniqueId(++lastUniqueId);
    if (factors == null) {
      factors = new HashMap<FactorType, Integer>(template.getFactors());
      if (factors.containsKey(FactorType.MAX_LIFE)) {
        factors.put(FactorType.LIFE, factors.get(FactorType.MAX_LIFE));
      }
    }
    entity.setFactors(factors);
    entity.setPosition(position);
    entity.init();
    if (entity.lifeBar != null) {
      entity.lifeBar.setLife(entity.getLife());
    }

    allEntities.add(entity);
    getTypeList(entity.getType()).add(entity);
    // entities without a sprite (StaticBuilding) are part of the map picture
    if (entity.getSpriteModel() != null) {
      ctx.getLayerManager().getUnitsLayer().addPlayable(entity);
    }
    if (start) {
      entity.start();
    }
    return entity;
  }

  private ArrayList<Entity> getTypeList(EntityType type) {
    ArrayList<Entity> list = entitiesByType.get(type);
    if (list == null) {
      list = new ArrayList<Entity>();
      entitiesByType.put(type, list);
    }
    return list;
  }

  /**
   * @return a copy of the live entities of the type (never null)
   */
  public ArrayList<Entity> getEntities(EntityType type) {
    return new ArrayList<Entity>(getTypeList(type));
  }

  public ArrayList<Entity> getEntities(ArrayList<EntityType> types) {
    ArrayList<Entity> entities = new ArrayList<Entity>();
    for (EntityType type : types) {
      entities.addAll(getTypeList(type));
    }
    return entities;
  }

  public ArrayList<Entity> getEntitiesSubType(EntityType type, EntitySubType subType) {
    ArrayList<Entity> entities = new ArrayList<Entity>();
    for (Entity entity : getTypeList(type)) {
      ArrayList<EntitySubType> subTypes = entity.getEntitySubType();
      if (subTypes != null && subTypes.contains(subType)) {
        entities.add(entity);
      }
    }
    return entities;
  }

  /**
   * @return a copy of every live entity
   */
  public ArrayList<Entity> getAllEntities() {
    return new ArrayList<Entity>(allEntities);
  }

  /**
   * Moves the entity to the list of its new type; called before the entity changes its type.
   */
  public void changeEntityType(Entity entity, EntityType type) {
    if (getTypeList(entity.getType()).remove(entity)) {
      getTypeList(type).add(entity);
    }
  }

  public void addEntitiesListener(EntitiesListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  private ArrayList<EntitiesListener> copyListeners() {
    return new ArrayList<EntitiesListener>(listeners);
  }

  @Override
  public void onEntityCreated(Entity entity) {
    for (EntitiesListener listener : copyListeners()) {
      listener.onEntityCreated(entity);
    }
  }

  /**
   * Forgets the entity before the listeners hear of it; its sprite stays for the death time.
   */
  @Override
  public void onEntityRemoved(Entity entity) {
    if (!allEntities.remove(entity)) {
      return;
    }
    getTypeList(entity.getType()).remove(entity);
    listeners.remove(entity);
    for (EntitiesListener listener : copyListeners()) {
      listener.onEntityRemoved(entity);
    }
    if (ctx.getTaskExecutor() != null) {
      ctx.getTaskExecutor().addTask(this, new RemovePlayableEvent(entity), entity.getDeathTime());
    } else {
      ctx.getLayerManager().getUnitsLayer().remove(entity);
    }
  }

  @Override
  public boolean onEvent(Event event) {
    if (event.getEventType() == Event.REMOVE_PLAYABLE) {
      if (ctx != null && ctx.getLayerManager() != null) {
        ctx.getLayerManager().getUnitsLayer().remove(((RemovePlayableEvent) event).getPlayable());
      }
      return true;
    }
    return false;
  }

  @Override
  public void onEntityAction(EntityAction action, Entity entity) {
    for (EntitiesListener listener : copyListeners()) {
      listener.onEntityAction(action, entity);
    }
  }

  @Override
  public void onEntitySelected(ArrayList<Entity> selected) {
    for (EntitiesListener listener : copyListeners()) {
      listener.onEntitySelected(selected);
    }
  }

  @Override
  public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
    for (EntitiesListener listener : copyListeners()) {
      listener.onEntityPositionChanged(entity, oldPosition);
    }
  }

  public void release() {
    listeners.clear();
    allEntities.clear();
    entitiesByType.clear();
    templates.clear();
    enemyFinder.release();
  }
}
