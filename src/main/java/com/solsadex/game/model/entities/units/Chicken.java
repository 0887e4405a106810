/*
 * Animates a chicken from one pack with STOP and WALK textures only, and on some stops plays the
 * CHICKEN sound after the inherited stop logic.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.entities.WalkingUnit;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Chicken extends WalkingUnit {
	Pack pack = SpecificPack.CHICKEN;
	
	public Chicken(GameContext context) {
		super(context);
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			// Uses the same start as the walk sequence for this direction; halving pairs the ids,
			// so ids 4 and 5 both give 16.
			case STOP: textureInfo.setTexture(pack, getDirection().getDirectionId() / 2 * 8); break; 
			case WALK: textureInfo.setTexture(pack, getDirection().getDirectionId() / 2 * 8, 8); break;
		}
		return textureInfo;
	}
	
	@Override
	protected void stop() {
		super.stop();
		// Only results of 18 or above play the sound.
		if (RandomGenerator.nextInt(20) > 17) {
			ctx.getEffectsManager().playSound(SoundDefinitions.CHICKEN);
		}
	}
	
	
}
