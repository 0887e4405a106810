/*
 * An animated fire effect at a given position: a Playable whose sprite animates the flames
 * texture.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Burning flames at a screen position (a destroyed catapult).
 */
public class Flames extends Playable {

    /**
     * The frame count of the flames texture, passed to TextureInfo.
     */
    private static final int FRAMES = 8;

    public Flames(GameContext ctx, V2d position) {
        super(ctx);
        // The sprite is built in the constructor, so the effect can be drawn as soon as it exists.
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.FLAMES, 0, FRAMES), position);
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100));
    }
}
