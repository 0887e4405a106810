/*
 * Defines a quest-giving unit shown as a static LAKE sprite. An animated FISHERMAN icon is
 * attached as a playable at a fixed offset. init must run super.init before shifting the sprite
 * and adding the icon. updateQuestReady lets the parent decide the quest icon, then moves any icon
 * it created to a fixed spot. The unit reports the V3 size.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

public class Fisherman extends Npc {

	/**
	 * Caches the LAKE texture after the first getTextureInfo call.
	 */
	private TextureInfo textureInfo = null;

	public Fisherman(final GameContext ctx) {
		super(ctx);
		spriteModel = new SpriteModel(new TextureInfo(SpecificPack.LAKE, 0), position); // static
	}

	@Override
	public TextureInfo getTextureInfo(final UnitState unitState) {
		if (textureInfo == null) {
			textureInfo = new TextureInfo(SpecificPack.LAKE, 0);
		}
		return textureInfo;
	}

	@Override
	public void start() {
		changeUnitState(UnitStateDefinitions.STOP, true);
		entitiesListener.onEntityCreated(this);
	}

	@Override
	public void init() {
		super.init();
		// Runs after super.init, so the offset of 64 is applied on top of whatever position the
		// parent set up.
		spriteModel.getPosition().add(64);
		// The icon sits at offset (50, 30) and, unlike the base sprite, is given an animation
		// modifier.
		final Icon icon = new Icon(ctx, new TextureInfo(SpecificPack.FISHERMAN, 0, 10), new V2d(50, 30));
		icon.getSpriteModel().setAnimateModifier(new AnimationModifier(ctx, 300));
		playables.add(icon);
	}

	@Override
	public void updateQuestReady(final Scenario scenario) {
		super.updateQuestReady(scenario);
		// The parent may leave questIcon null, so the move is guarded.
		if (questIcon != null) {
			// Runs after the parent call, so this fixed position replaces wherever the parent
			// placed the icon.
			questIcon.getSpriteModel().getPosition().setXY(50, 74);
		}
	}

	@Override
	public V2d getSize() {
		return V2d.V3;
	}

	@Override
	public int getAnimationFrameLength(final UnitState unitState) {
		return 500;
	}

}
