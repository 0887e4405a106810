/*
 * Shows the catapult as one still frame when walking, standing or dying and as a seven-frame
 * sequence when attacking, and leaves flames where it dies. Entering ATTACK halts its animation,
 * and each damage call restarts the animation without looping before the inherited damage logic
 * runs.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.Flames;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Catapult extends EnemyUnit {
	private Pack pack1 = SpecificPack.CATAPULT;
	
	public Catapult(GameContext context) {
		super(context);
		this.attackSound = SoundDefinitions.BOW;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState status) {
		switch ((UnitStateDefinitions) status) {
			case WALK: 
			case STOP: 
			// All three states share one frame at the direction id's index.
			case DEATH: textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1); break; 
			// For example, id 2 gives 8 + 14 = 22, with seven frames.
			case ATTACK: textureInfo.setTexture(pack1, 8 + getDirection().getDirectionId() * 7, 7); break; 
		}
		return textureInfo;
	}
	
	@Override
	public V2d getSize() {
		return V2d.V1;
	}
	
	@Override
	protected void onDeath() {
		// Flames are added to playables after the inherited death handling, at the sprite's
		// current position (the offset is zero).
		super.onDeath();
		// adding flames
		playables.add(new Flames(ctx, V2d.add(spriteModel.getPosition(), new V2d(0, 0))));
	}
	
	@Override
	protected void changeUnitState(UnitState status, boolean force) {
		// The stop runs after the inherited state change so it acts on the animation that change
		// leaves in place.
		super.changeUnitState(status, force);
		if (status == UnitStateDefinitions.ATTACK) {
			((AnimationModifier) spriteModel.getAnimationModifier()).stop();
		}
	}
	
	@Override
	protected void makeDamage(int power) {
		((AnimationModifier) spriteModel.getAnimationModifier()).setLoop(false);
		((AnimationModifier) spriteModel.getAnimationModifier()).reset();
		// The animation is set to play once from its start before the inherited damage logic runs.
		super.makeDamage(power);
	}
	
	@Override
	public boolean drawParentFirst() {
		return true;
	}
}
