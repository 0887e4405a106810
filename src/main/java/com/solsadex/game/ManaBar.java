/*
 * Shows mana as one of eight MANA sprite frames, chosen from the current value relative to
 * maxMana.
 */
package com.solsadex.game;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class ManaBar extends Playable {

	/**
	 * Highest frame index, reached when mana equals maxMana.
	 */
	public static final int MAX_LEVEL = 7;

	private int maxMana;

	public ManaBar(GameContext game, int maxMana) {
		super(game);
		this.maxMana = maxMana;
		spriteModel = new SpriteModel(new TextureInfo(SpecificPack.MANA, 0), V2d.V0, true);
		setMana(maxMana);
	}

	public void setMana(int value) {
		// Integer division runs before Math.round, so the frame is floored: with maxMana 20 and
		// value 10, 10*7/20 gives 3. Negative values leave the frame unchanged.
		if (value >= 0)
			spriteModel.setTextureNumber(Math.round(value * MAX_LEVEL / maxMana));
	}

	/**
	 * Does not redraw; the new maximum takes effect on the next setMana call.
	 */
	public void setMaxMana(int maxMana) {
		this.maxMana = maxMana;
	}

	public void setPosition(V2d position) {
		spriteModel.setPosition(position);
	}

}
