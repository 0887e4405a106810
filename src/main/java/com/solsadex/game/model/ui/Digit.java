/*
 * Sprite showing one digit, using texture numStart + digit in the pack; numStart 10 and digit 3
 * pick texture 13.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Digit extends Playable {

    public Digit(GameContext ctx, V2d v, int digit, Pack pack, int numStart) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(pack, numStart + digit, 0), v);
    }

}
