/*
 * Shows a gold icon with a Number child that holds the amount, placed beside or along the icon's
 * axis, and lets callers replace or adjust that amount.
 */
package com.pelnonor.commons;

import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

public class GoldCounter extends Icon {

	private Number goldNumber;

	public GoldCounter(GameContext gc, long goldAmount, int size, boolean vertical, FontType fontType) {
		super(gc, new TextureInfo(RpgPack.ITEMS1, 2), V2d.V0, false);


		// Vertical mode offsets the number by half the requested size on y, while horizontal mode
		// uses half the standard icon size on x; with size 60, vertical gives (0, -30) and font
		// size 20, horizontal gives font size 30.
		V2d numberLoc = vertical ? new V2d(0, -size / 2) : new V2d(UIHelper.getIconSize().getX() / 2, 0);
		goldNumber = new Number(gc, numberLoc, goldAmount, fontType, vertical ? size / 3 : size / 2, vertical ? TextAlign.CENTER : TextAlign.LEFT, true);
		getSpriteModel().setRequestedSize(new V2d(size));
		add(goldNumber);
	}

	public GoldCounter(GameContext gc, long goldAmount, int size) {
		this(gc, goldAmount, size, false, FontType.BLACK);
	}

	public void setNumber(long number) {
		goldNumber.setNumber(number);
	}

	public void addNumber(long amount) {
		// Adds to whatever the number currently shows, so a negative amount subtracts.
		goldNumber.setNumber(goldNumber.getNumber() + amount);
	}
}
