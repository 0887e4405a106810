/*
 * Selects this bow unit's sprite from three packs by state and direction, with nine-frame walks,
 * eleven-frame attacks and eight-frame deaths, and plays the BOW sound on attack.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class BowStan extends EnemyUnit {
	private SpecificPack pack1 = SpecificPack.BOW_STAN1;
	private SpecificPack pack2 = SpecificPack.BOW_STAN2;
	private SpecificPack pack3 = SpecificPack.BOW_STAN3;
	
	public BowStan(GameContext context) {
		super(context);
		this.attackSound = SoundDefinitions.BOW;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			case STOP: textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1); break; 
			// Walk sequences for N, E and S sit back to back in pack1, nine frames apart, and W
			// starts pack2; other directions leave textureInfo unchanged.
			case WALK: 	switch(getDirection()) {
							case N: textureInfo.setTexture(pack1, 96, 9); break; 
							case E: textureInfo.setTexture(pack1, 105, 9); break;
							case S: textureInfo.setTexture(pack1, 114, 9); break;
							case W: textureInfo.setTexture(pack2, 0, 9); break;
						}
			break;
			// Attack sequences start after an eight-frame block, e.g. direction id 2 gives 8 + 22
			// = 30.
			case ATTACK: textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 11, 11); break;
			case DEATH: textureInfo.setTexture(pack3, getDirection().getDirectionId() * 8, 8); break;
		}
		return textureInfo;
	}

}
