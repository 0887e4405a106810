/*
 * Builds a non-shiftable animated sprite at the size the caller gives, using the GamePack.WAIT
 * texture with arguments 0 and 8 and an AnimationModifier created with 200.
 */
package com.solsadex.game;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

public class WaitIcon extends Playable {

	public WaitIcon(GameContext ctx, V2d size) {
		super(ctx);
		spriteModel = new SpriteModel(new TextureInfo(
				GamePack.WAIT, 0, 8), size);
		spriteModel.setShiftable(false);
		spriteModel.setAnimateModifier(new AnimationModifier(ctx, 200));
	}

}
