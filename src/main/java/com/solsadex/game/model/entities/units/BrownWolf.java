/*
 * Maps the brown wolf's unit states and facing onto one texture pack, and registers it through
 * ExUnit as an enemy-type unit with the GROAN attack sound.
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

public class BrownWolf extends ExUnit {
	Pack pack = SpecificPack.BROWN_WOLF;
	
	public BrownWolf(GameContext context) {
		super(context, EntityTypeDefinitions.ENEMY_UNIT);
		this.attackSound = SoundDefinitions.GROAN;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			// This overload is given no frame count; its start matches the first attack frame,
			// e.g. id 2 gives 18.
			case STOP: textureInfo.setTexture(pack, getDirection().getDirectionId() * 9); break; 
			// Walks begin at 72, and pairs of ids share one, e.g. id 3 gives 72 + 8 = 80.
			case WALK: textureInfo.setTexture(pack, 72 + getDirection().getDirectionId() / 2 * 8, 8); break;
			case ATTACK: textureInfo.setTexture(pack, getDirection().getDirectionId() * 9, 9); break;
			// For example, id 1 gives 104 + 9 = 113.
			case DEATH: textureInfo.setTexture(pack, 104 + getDirection().getDirectionId() * 9, 9); break;
		}
		return textureInfo;
	}

}
