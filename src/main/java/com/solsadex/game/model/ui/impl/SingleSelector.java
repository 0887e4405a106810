/*
 * Wraps one UI sprite as a Playable: the constructor takes frame num from the UI_CONTROLLS pack,
 * places it at initPos, and passes true to SpriteModel.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class SingleSelector extends Playable {

    public SingleSelector(GameContext ctx, V2d initPos, int num) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_CONTROLLS, num), initPos, true);
    }

}
