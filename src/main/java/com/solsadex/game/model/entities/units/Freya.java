/*
 * Chooses sprite frames for Freya, the only unit in these files created as MY_UNIT, with a sword
 * attack sound. Attack, stop and walk read pack1, and death reads pack2. The result is written
 * into, and returned as, the inherited textureInfo field.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class Freya extends ExUnit {
	private SpecificPack pack1 = SpecificPack.FREYA1;
	private SpecificPack pack2 = SpecificPack.FREYA2;

	public Freya(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.MY_UNIT);
		attackSound = SoundDefinitions.SWORD1;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState value) {
		switch ((UnitStateDefinitions) value) {
			case ATTACK:
				textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 13);
				break;
			case DEATH:
				textureInfo.setTexture(pack2, getDirection().getDirectionId() * 11, 11);
				break;
			case STOP:
				// Stop reuses the attack offset with a count of 1, so id 2 gives 26.
				textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 1);
				break;
			case WALK:
				// Walk starts after the attack blocks at 104, so ids 0 and 1 share 104 and ids 2
				// and 3 share 112.
				textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8 + 104, 8);
				break;
		}
		return textureInfo;
	}
}
