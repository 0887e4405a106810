/*
 * Defines a non-player unit drawn from the SMITH pack. The constructor creates a sprite without
 * animation. start puts the unit in the STOP state, then attaches an animation modifier that plays
 * the SWORD2 sound, and finally reports creation to the entities listener.
 */
package com.solsadex.game.model.entities.units;

import com.pelnonor.commons.SoundDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

public class Smith extends Npc {

	/**
	 * Caches the SMITH texture after the first getTextureInfo call.
	 */
	private TextureInfo textureInfo = null;

	public Smith(final GameContext ctx) {
		super(ctx);
		spriteModel = new SpriteModel(new TextureInfo(SpecificPack.SMITH, 0, 8), position);
	}

	@Override
	public TextureInfo getTextureInfo(final UnitState unitState) {
		if (textureInfo == null) {
			textureInfo = new TextureInfo(SpecificPack.SMITH, 0, 8);
		}
		return textureInfo;
	}

	@Override
	public void start() {
		changeUnitState(UnitStateDefinitions.STOP, true);
		// Unlike Digger and Farmer, the modifier is attached only when start runs, after the state
		// change, not in the constructor.
		spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, SoundDefinitions.SWORD2));
		// The modifier is in place before the listener is told, so the listener sees a fully set
		// up sprite.
		entitiesListener.onEntityCreated(this);
	}

	@Override
	public int getAnimationFrameLength(final UnitState unitState) {
		// Returned for every state, since the argument is ignored.
		return 100;
	}
}
