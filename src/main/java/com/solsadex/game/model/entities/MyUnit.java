package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntityType;

/**
 * Unit that belongs to the team or can join it.
 */
public abstract class MyUnit extends ExUnit {

    public MyUnit(GameContext ctx, EntityType type) {
        super(ctx, type);
    }
}
