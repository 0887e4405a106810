/*
 * Picks animation frames for an ExUnit created as an enemy with the SWORD1 attack sound.
 * getTextureInfo turns the unit state and facing direction into a pack, a start frame and a frame
 * count. It writes them into the inherited textureInfo and returns that same object.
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

public class SwordVlad extends ExUnit {

	private SpecificPack pack1 = SpecificPack.SWORD_VLAD1;
	private SpecificPack pack2 = SpecificPack.SWORD_VLAD2;
	private SpecificPack pack3 = SpecificPack.SWORD_VLAD3;

	public SwordVlad(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
		attackSound = SoundDefinitions.SWORD1;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {
		switch ((UnitStateDefinitions) unitState) {
		case STOP:
			textureInfo.setTexture(pack2, getDirection().getDirectionId() * 12, 1);
			break;
		case WALK:
			// Integer division pairs direction ids, so ids 2 and 3 both start walking at frame 8.
			textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8, 8);
			break;
		case ATTACK:
			textureInfo.setTexture(pack2, getDirection().getDirectionId() * 12, 12);
			break;
		case DEATH:
			// Ids below 4 take death frames in pack2 after its first 96 frames; from id 4 on they
			// restart at frame 0 of pack3, so id 5 starts at 12.
			if (getDirection().getDirectionId() < 4)
				textureInfo.setTexture(pack2, getDirection().getDirectionId() * 12 + 96, 12);
			else 
				textureInfo.setTexture(pack3, (getDirection().getDirectionId() - 4) * 12, 12);
			break;
		}
		return textureInfo;
	}
}
