package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

/**
 * Unit that fights the team.
 */
public abstract class EnemyUnit extends ExUnit {

    public EnemyUnit(GameContext ctx) {
        super(ctx, EntityTypeDefinitions.ENEMY_UNIT);
    }
}
