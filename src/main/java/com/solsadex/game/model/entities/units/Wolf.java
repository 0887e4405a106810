/*
 * Chooses frames for a single-pack ExUnit enemy with the GROAN attack sound, so every state
 * indexes the same pack at its own offset.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Wolf extends ExUnit {

	Pack pack = SpecificPack.WOLF;
	
	public Wolf(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
		attackSound = SoundDefinitions.GROAN;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {

		switch ((UnitStateDefinitions) unitState) {
		case STOP:
			// Standing uses the overload without a frame count, at the start of this direction's
			// 9-frame attack block.
			textureInfo.setTexture(pack, getDirection()
					.getDirectionId() * 9);
			break;
		case WALK:
			textureInfo.setTexture(pack, getDirection()
					.getDirectionId() / 2 * 8 + 72, 8);
			break;
		case ATTACK:
			textureInfo.setTexture(pack, getDirection()
					.getDirectionId() * 9, 9);
			break;
		case DEATH:
			textureInfo.setTexture(pack, getDirection()
					.getDirectionId() * 9 + 104, 9);
			break;
		}
		return textureInfo;
	}
}
