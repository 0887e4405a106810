package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds enemy to interact with
 *
 */
public class EnemyFinder implements EntitiesListener {

  private GameContext ctx;
  private boolean checkIsEnemyAtDestination;
  /**
   * Holds, for each enemy type, the entity the user selected last. A removed entity leaves its key
   * mapped to null.
   */
  private HashMap<EntityType, Entity> currentEnemy = new HashMap<EntityType, Entity>();

  /**
   * @param checkIsEnemyAtDestination if false, isEnemyAtDestination always returns true
   */
  public EnemyFinder(GameContext ctx, boolean checkIsEnemyAtDestination) {
    this.ctx = ctx;
    this.checkIsEnemyAtDestination = checkIsEnemyAtDestination;
  }

  /**
   * @param findEntity entity to find for enemies around (enemy entities)
   * @return closest enemy in findRange
   */
  public Entity findEnemyInFindRange(Entity findEntity) {
    return findEnemyInFindRange(findEntity, findEntity.getEnemyType());
  }

  public Entity findEnemyInFindRange(Entity findEntity, ArrayList<EntityType> enemyTypes) {
    int findRange = findEntity.getFactor(FactorType.FIND_RANGE);
    Entity enemyAtShortest = null;
    // Scores are distance plus penalties. Example: an enemy at 5 on other terrain scores 105 and
    // loses to a same-terrain enemy at 50.
    double enemyAtShortestDistance = Integer.MAX_VALUE;
    for (int k = 0; k < enemyTypes.size(); k++) {
      ArrayList<Entity> entities = ctx.getEntityManager().getEntities(enemyTypes.get(k));
      if (entities != null) {
        for (int i = 0; i < entities.size(); i++) {
          Entity enemy = entities.get(i);
          // target is visible and not self
          if (!enemy.hasFactor(FactorType.HIDDEN) && enemy != findEntity) {
            double enemyDistance = Calculator.calcDistance(findEntity, enemy);
            // Range is tested on the raw distance, so the penalties only change the ranking, never
            // which enemies qualify.
            if (enemyDistance <= findRange) {
              // Add weight of non accessible enemies
              if (enemy.getValidTerrain() != findEntity.getValidTerrain()) {
                enemyDistance += 100;
              }
              // enemy of the same type as the seeker gets a lower priority
              if (enemy.getType() == findEntity.getType()) {
                enemyDistance += 10;
              }
              // Strict less-than keeps the first enemy found on a tie, in the order of enemyTypes
              // and then list order.
              if (enemyDistance < enemyAtShortestDistance) {
                enemyAtShortest = enemy;
                enemyAtShortestDistance = enemyDistance;
              }
            }
          }
        }
      }
    }
    return enemyAtShortest;
  }

  public Entity findEnemyInAttackRange(Entity findEntity, ArrayList<EntityType> enemyTypeList) {
    if (enemyTypeList.isEmpty()) {
      return null;
    }
    // check if chosen enemy is in attack range
    Entity selectedEnemy = currentEnemy.get(enemyTypeList.get(0));
    if (selectedEnemy != null && !selectedEnemy.hasFactor(FactorType.HIDDEN) && Calculator.inRange(findEntity, selectedEnemy)) {
      return selectedEnemy;
    }
    // chosen enemy not in range, find one that is in range
    else {
      // search all entities of the enemy types
      if (findEntity.getFactor(FactorType.RANGE) > 1) {
        for (int n = 0; n < enemyTypeList.size(); n++) {
          ArrayList<Entity> all = ctx.getEntityManager().getEntities(enemyTypeList.get(n));
          if (all != null) {
            for (int i = 0; i < all.size(); i++) {
              Entity enemy = all.get(i);
              // not hidden entity
              if (!enemy.hasFactor(FactorType.HIDDEN) && enemy != findEntity) {
                if (Calculator.inRange(findEntity, enemy)) {
                  return enemy;
                }
              }
            }
          }
        }
      }
      // check only surrounding cells
      else {
        int x = findEntity.getPosition().getX();
        int y = findEntity.getPosition().getY();
        // Melee seekers look only at the eight neighbouring cells. getEntity returns null for an
        // empty cell.
        for (int i = -1; i <= 1; i++) {
          for (int j = -1; j <= 1; j++) {
            if (i != 0 || j != 0) {
              Entity enemy = ctx.getGameMap().getEntity(x + i, y + j);
              if (enemy != null && enemy.hasFactor(FactorType.HIDDEN)) {
                continue;
              }
              if (enemy != null && enemy != findEntity && enemyTypeList.contains(enemy.getType())) {
                // found enemy in closest squares
                return enemy;
              }
            }
          }
        }
      }
    }
    return null;
  }

  public Entity findEnemyInAttackRange(Entity findEntity) {
    return findEnemyInAttackRange(findEntity, findEntity.getEnemyType());
  }

  public ArrayList<Entity> findAllEnemiesInAttackRange(Entity findEntity) {
    ArrayList<Entity> enemies = new ArrayList<Entity>();
    // Unlike findEnemyInAttackRange, the selected enemy is ignored here and every match is
    // collected.
    ArrayList<Entity> all = ctx.getEntityManager().getEntities(findEntity.getEnemyType());
    for (int i = 0; i < all.size(); i++) {
      if (Calculator.inRange(findEntity, all.get(i)) && !all.get(i).hasFactor(FactorType.HIDDEN) && all.get(i) != findEntity) {
        enemies.add(all.get(i));
      }
    }
    return enemies;
  }

  public boolean isEnemyAtDestination(Entity sourceEntity, Entity targetEntity) {
    if (!checkIsEnemyAtDestination) {
      return true;
    }
    // With the check on, a dead target is never treated as at the destination.
    if (targetEntity.getLife() > 0) {
      // a target that can't move stays where it is
      if (!targetEntity.getType().isMovable()) {
        return true;
      }
      // check if current destination is close to the enemy or its path
      if (sourceEntity.getPath() != null && !sourceEntity.getPath().isEmpty()) {
        // usually this is enough check (destination)
        if (Calculator.calcDistance(sourceEntity.getPath().getDestination(), targetEntity.getPosition()) < 3) {
          return true;
        } else {
          // check the whole path
          ArrayList<V2d> sourceSteps = sourceEntity.getPath().getSteps();
          // Every source step is compared with every target step, so the cost grows with the
          // product of both path lengths.
          for (V2d sourceStep : sourceSteps) {
            // check for moving enemy
            if (targetEntity.getPath() != null && !targetEntity.getPath().isEmpty()) {
              ArrayList<V2d> destinationSteps = targetEntity.getPath().getSteps();
              for (V2d destinationStep : destinationSteps) {
                if (Calculator.calcDistance(sourceStep, destinationStep) <= sourceEntity.getFactor(FactorType.RANGE)) {
                  return true;
                }
              }
            }
            // stationary enemy
            else if (Calculator.calcDistance(sourceStep, targetEntity.getPosition()) <= sourceEntity.getFactor(FactorType.RANGE)) {
              return true;
            }
          }
        }
      }
    }
    // Also reached when the source has no path.
    return false;
  }

  @Override
  public void onEntityCreated(Entity entity) {
    // Treated as a move from a null old position.
    onEntityPositionChanged(entity, null);
  }

  @Override
  public void onEntityAction(EntityAction action, Entity entity) {

  }

  @Override
  public void onEntityPositionChanged(Entity entity, V2d position) {
  }

  @Override
  public void onEntityRemoved(Entity entity) {
    // forget the removed entity as current enemy
    if (currentEnemy.get(entity.getType()) == entity) currentEnemy.put(entity.getType(), null);
  }

  @Override
  public void onEntitySelected(ArrayList<Entity> entities) {
    // only the first selected entity counts
    if (entities.size() > 0) {
      Entity entity = entities.get(0);
      // Only enemy types are stored. A new selection replaces the earlier one of the same type.
      if (entity.getType().isEnemy()) currentEnemy.put(entity.getType(), entity);
    }
  }

  public void release() {
    // After release the finder must not be used, as ctx and currentEnemy are null.
    currentEnemy = null;
    ctx = null;
  }
}
