/*
 * Chooses sprite frames for a dark dwarf, which is built as an NPC unit with a sword attack sound.
 * getTextureInfo maps the current state and facing onto one of four packs and two integers. It
 * writes them into the inherited textureInfo field and returns that shared object, so each call
 * overwrites the last result.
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

public class DarkDwarf extends ExUnit {
	private SpecificPack pack1 = SpecificPack.DARK_DWARF1;
	private SpecificPack pack2 = SpecificPack.DARK_DWARF2;
	private SpecificPack pack3 = SpecificPack.DARK_DWARF3;
	private SpecificPack pack4 = SpecificPack.DARK_DWARF4;

	public DarkDwarf(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.NPC_UNIT);
		this.attackSound = SoundDefinitions.SWORD1;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState value) {
		// The cast throws ClassCastException for any other UnitState type, and states without a
		// case leave textureInfo unchanged.
		switch ((UnitStateDefinitions) value) {
			case ATTACK:
				textureInfo.setTexture(pack3, getDirection().getDirectionId() * 11, 11);
				break;
			case DEATH:
				switch (getDirection()) {
					case N:
					case NE:
					case E:
					case SE:
						// Facings N through SE use pack3 after its attack offsets, so a facing
						// with id 2 gives 2*11+88 = 110.
						textureInfo.setTexture(pack3, getDirection().getDirectionId() * 11 + 88, 11);
						break;
					default:
				        // All other facings use pack4, shifted down by 4, so a facing with id 5
				        // starts at 11.
				        textureInfo.setTexture(pack4, (getDirection().getDirectionId() - 4) * 11, 11);
					}
				break;
			case STOP:
				textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
				break;
			case WALK:
				switch (getDirection()) {
					case N:
						textureInfo.setTexture(pack1, 8, 8);
						break;
					case E:
						textureInfo.setTexture(pack1, 16, 8);
						break;
					case S:
						textureInfo.setTexture(pack1, 24, 8);
						break;
					case W:
						textureInfo.setTexture(pack2, 0, 8);
						break;
					// Diagonal facings set nothing, so the frames from the previous call stay in
					// textureInfo.
					default:
				}
				break;
		}
		return textureInfo;
	}
}
