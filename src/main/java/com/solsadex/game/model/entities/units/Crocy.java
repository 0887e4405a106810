/*
 * Picks this enemy's sprites from two packs by state and direction, with eleven-frame attack and
 * death sequences, eight-frame walks and a V2 size; it attacks with MONSTER2.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class Crocy extends EnemyUnit {
	private SpecificPack pack1 = SpecificPack.CROCY1;
	private SpecificPack pack2 = SpecificPack.CROCY2;
	
	public Crocy(GameContext context) {
		super(context);
		this.attackSound = SoundDefinitions.MONSTER2;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			// Stop is the first frame of the same direction's attack sequence.
			case STOP: textureInfo.setTexture(pack1, getDirection().getDirectionId() * 11, 1); break; 
			// Walks come after the attack block at 88, with pairs of ids sharing one, e.g. id 5
			// gives 5 / 2 * 8 + 88 = 104.
			case WALK: textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8 + 88, 8); break;
			case ATTACK: textureInfo.setTexture(pack1, getDirection().getDirectionId() * 11, 11); break;
			case DEATH: textureInfo.setTexture(pack2, getDirection().getDirectionId() * 11, 11); break;
		}
		return textureInfo;
	}
	
	@Override
	public V2d getSize() {
		return V2d.V2;
	}
}
