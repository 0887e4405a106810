/*
 * Entity kinds, each fixed with two flags: whether it counts as an enemy and whether it can move.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityType;

public enum EntityTypeDefinitions implements EntityType {
    /**
     * Only ENEMY_UNIT and GUARD are enemies, and only BUILDING cannot move.
     */
    MY_UNIT(false, true),
    ENEMY_UNIT(true, true),
    NPC_UNIT(false, true),
    WALKING_UNIT(false, true),
    GUARD(true, true),
    BUILDING(false, false);

    private final boolean enemy;
    private final boolean movable;

    /**
     * The enemy flag comes first, then the movable flag.
     */
    EntityTypeDefinitions(boolean enemy, boolean movable) {
        this.enemy = enemy;
        this.movable = movable;
    }

    @Override
    public boolean isEnemy() {
        return enemy;
    }

    @Override
    public boolean isMovable() {
        return movable;
    }
}
