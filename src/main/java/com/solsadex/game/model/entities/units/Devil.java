/*
 * Chooses sprite frames for a devil, which is created as an enemy unit with a groan attack sound.
 * All four states read from the single DEVIL pack, each at an offset computed from the facing's
 * id. The result is written into, and returned as, the inherited textureInfo field.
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

public class Devil extends ExUnit{
	Pack pack1 = SpecificPack.DEVIL;

	public Devil(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
		attackSound = SoundDefinitions.GROAN;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState value) {
		switch ((UnitStateDefinitions) value) {
			case ATTACK:
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 9, 9);
				break;
			case DEATH:
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13 + 104, 13);
				break;
			case STOP:
			    // Stop uses the two-argument setTexture overload and passes no count.
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 9);
				break;
			case WALK:
			    // Integer division pairs facings, so ids 0 and 1 both start at 72 and ids 2 and 3
			    // both start at 80.
			    textureInfo.setTexture(pack1, getDirection().getDirectionId()/2*8 + 72, 8);
				break;
		}
		return textureInfo;
	}
}
