/*
 * Chooses sprite frames for a ghost archer, which is an enemy unit with a bow attack sound. Attack
 * and stop use pack1 and death uses pack3. Walking spans pack1 and pack2, with a fixed offset for
 * each facing. Each call writes into, and returns, the inherited textureInfo field.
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

public class GhostArcher extends ExUnit {
	private SpecificPack pack1 = SpecificPack.GHOST_ARCHER1;
	private SpecificPack pack2 = SpecificPack.GHOST_ARCHER2;
	private SpecificPack pack3 = SpecificPack.GHOST_ARCHER3;

	public GhostArcher(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
		attackSound = SoundDefinitions.BOW;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState value) {
		switch ((UnitStateDefinitions) value) {
			case ATTACK:
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 13);
				break;
			case DEATH:
			    textureInfo.setTexture(pack3, getDirection().getDirectionId() * 9, 9);
				break;
			case STOP:
			    // Stop takes the attack offset with a count of 1, so id 1 gives 13.
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 1);
				break;
			case WALK:
				// Only N, E, S and W are mapped, and other facings leave the previous frames in
				// textureInfo.
				switch (getDirection()) {
					case N:
						// The N and E walk blocks sit in pack1 after the attack blocks, at 104 and
						// 112. The S and W blocks continue in pack2 at 0 and 8.
						textureInfo.setTexture(pack1, 104, 8);
						break;
					case E:
						textureInfo.setTexture(pack1, 112, 8);
						break;
					case S:
						textureInfo.setTexture(pack2, 0, 8);
						break;
					case W:
						textureInfo.setTexture(pack2, 8, 8);
						break;
					default:
				}
				break;
		}
		return textureInfo;
	}
}
