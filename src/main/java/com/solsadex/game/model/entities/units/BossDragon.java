/*
 * Picks the dragon boss's sprite from three texture packs by unit state and facing direction, and
 * gives it the MONSTER2 attack sound and a V2 size.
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

public class BossDragon extends EnemyUnit {
	private SpecificPack pack1 = SpecificPack.BOSS_DRAGON1;
	private SpecificPack pack2 = SpecificPack.BOSS_DRAGON2;
	private SpecificPack pack3 = SpecificPack.BOSS_DRAGON3;
	
	public BossDragon(GameContext context) {
		super(context);
		this.attackSound = SoundDefinitions.MONSTER2;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			// Stop shows one frame taken from where the same direction's attack sequence starts,
			// e.g. direction id 3 gives index 24 for both.
			case STOP: textureInfo.setTexture(pack1, getDirection().getDirectionId() * 8, 1); break; 
			// Integer division pairs up direction ids so that two ids share one walk sequence: ids
			// 2 and 3 both start at 8.
			case WALK: textureInfo.setTexture(pack2, getDirection().getDirectionId() / 2 * 8, 8); break;
			case ATTACK: textureInfo.setTexture(pack1, getDirection().getDirectionId() * 8, 8); break;
			case DEATH: textureInfo.setTexture(pack3, getDirection().getDirectionId() * 8, 8); break;
		}
		return textureInfo;
	}
	
	@Override
	public V2d getSize() {
		return V2d.V2;
	}
}
