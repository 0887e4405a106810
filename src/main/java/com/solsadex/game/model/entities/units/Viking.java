/*
 * Maps the unit state and facing direction of a two-pack EnemyUnit with the SWORD1 attack sound to
 * texture frames.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class Viking extends EnemyUnit{

	private SpecificPack pack1 = SpecificPack.VIKING1;
	private SpecificPack pack2 = SpecificPack.VIKING2;
	
	public Viking(GameContext gameContext) {
		super(gameContext);
		attackSound = SoundDefinitions.SWORD1;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {
		switch ((UnitStateDefinitions) unitState) {
		case STOP:
			// Standing shows the first frame of the same 13-frame block the attack plays, so id 2
			// stands on frame 26.
			textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 1);
			break;
		case WALK:
			// Walking frames start at 104, and each pair of ids shares one 8-frame run: id 3 gives
			// 3 / 2 * 8 + 104 = 112.
			textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8 + 104, 8);
			break;
		case ATTACK:
			textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 13);
			break;
		case DEATH:
			textureInfo.setTexture(pack2, getDirection().getDirectionId() * 9, 9);
			break;
		}
		return textureInfo;
	}
	}
