/*
 * Chooses the bow skeleton's texture pack, start index and frame count for each unit state and
 * facing, using the three length fields as frame counts and strides; it attacks with the BOW
 * sound.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class BowSkeleton extends EnemyUnit {
	private SpecificPack pack1 = SpecificPack.BOW_SKEL1;
	private SpecificPack pack2 = SpecificPack.BOW_SKEL2;
	private SpecificPack pack3 = SpecificPack.BOW_SKEL3;
	/**
	 * Serves both as the attack frame count and as the gap between the attack sequences of
	 * successive direction ids.
	 */
	int attackAnimationLength = 13;
	int walkAnimationLength = 8;
	int deathAnimationLength = 8;
	
	public BowSkeleton(GameContext context) {
		super(context);
		this.attackSound = SoundDefinitions.BOW;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			case STOP: textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1); break; 
			// Only N, E, S and W have walk sequences; for any other direction, the shared
			// textureInfo keeps whatever it held before.
			case WALK: 	switch(getDirection()) {
							case N: textureInfo.setTexture(pack1, 112, walkAnimationLength); break; 
							case E: textureInfo.setTexture(pack1, 120, walkAnimationLength); break;
							case S: textureInfo.setTexture(pack2, 0, walkAnimationLength); break;
							case W: textureInfo.setTexture(pack2, 8, walkAnimationLength); break;
						}
			// Needed because the inner breaks leave only the direction switch; without it WALK
			// would fall through into ATTACK.
			break;
			case ATTACK: textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * attackAnimationLength, attackAnimationLength); break;
			case DEATH: textureInfo.setTexture(pack3, getDirection().getDirectionId() * deathAnimationLength, deathAnimationLength); break;
		}
		return textureInfo;
	}

}
