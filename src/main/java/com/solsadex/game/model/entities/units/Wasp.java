/*
 * Selects animation frames for an ExUnit created as an enemy with the BUZZ attack sound. Standing,
 * walking and attacking draw on pack1, and death on pack2.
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

public class Wasp extends ExUnit {

	Pack pack1 = SpecificPack.WASP1;
	Pack pack2 = SpecificPack.WASP2;

	public Wasp(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
		attackSound = SoundDefinitions.BUZZ;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {

		switch ((UnitStateDefinitions) unitState) {
		case STOP:
			// Uses the setTexture overload without a frame count, at the first frame of this
			// direction's 8-frame attack block.
			textureInfo.setTexture(pack1, getDirection()
					.getDirectionId() * 8);
			break;
		case WALK:
			textureInfo.setTexture(pack1, getDirection()
					.getDirectionId() / 2 * 8 + 64, 8);
			break;
		case ATTACK:
			textureInfo.setTexture(pack1, getDirection()
					.getDirectionId() * 8, 8);
			break;
		case DEATH:
			textureInfo.setTexture(pack2, getDirection()
					.getDirectionId() * 9, 9);
			break;
		}
		return textureInfo;
	}
}
