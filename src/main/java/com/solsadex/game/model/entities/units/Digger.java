/*
 * Defines a non-player unit drawn from the DIGGER pack. The constructor builds its animated
 * sprite, getTextureInfo builds one texture on first call and returns it for every unit state, and
 * start puts the unit in the STOP state before announcing it to the entities listener.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

public class Digger extends Npc {

	/**
	 * Caches the texture for this class, kept apart from the private cache in Npc; it stays null
	 * until getTextureInfo first runs.
	 */
	private TextureInfo textureInfo = null;

	public Digger(final GameContext ctx) {
		super(ctx);
		spriteModel = new SpriteModel(new TextureInfo(SpecificPack.DIGGER, 0, 9), position);
		spriteModel.setAnimateModifier(new AnimationModifier(ctx, 200));
	}

	@Override
	public TextureInfo getTextureInfo(final UnitState unitState) {
		if (textureInfo == null) {
			textureInfo = new TextureInfo(SpecificPack.DIGGER, 0, 9);
		}
		return textureInfo;
	}

	@Override
	public void start() {
		changeUnitState(UnitStateDefinitions.STOP, true);
		// The listener is told only after the state change, so it receives a unit that is already
		// stopped.
		entitiesListener.onEntityCreated(this);
	}

	@Override
	public int getAnimationFrameLength(final UnitState unitState) {
		// The unit state is ignored, so every state uses the same frame length.
		return 150;
	}

}
