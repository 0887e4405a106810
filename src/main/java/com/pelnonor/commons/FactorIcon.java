/*
 * Shows one character factor as an icon with its current value beside it, plus an upgrade button
 * that spends level points on that factor. The constructor picks the texture from a static
 * factor-to-icon table and places the number and the button in proportion to slotSize. It attaches
 * the button to the LevelPoints container only while points remain. A click either spends one
 * point directly or, above 20 available points, opens a numeric prompt. updateLevelPoints redraws
 * the remaining-points badge on the button and detaches the button when the points reach zero.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.RpgFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.HashMap;

public class FactorIcon extends Icon {

	/**
	 * Maps each supported factor to its icon index in the FACTORS pack; get yields null for any
	 * factor not listed here.
	 */
	private static HashMap<FactorType, Integer> factorToIcon = new HashMap<>();
	static {
		factorToIcon.put(FactorType.DAMAGE, RpgCategory.STR_ICON);
		factorToIcon.put(RpgFactors.ARMOR, RpgCategory.ARM_ICON);
		factorToIcon.put(RpgFactors.DEXTERITY, RpgCategory.DEX_ICON);
		factorToIcon.put(RpgFactors.MAX_MANA, RpgCategory.MAN_ICON);
	}

	private LevelPoints levelPoints;
	private Button upgradeButton;
	private Number number;
	private int slotSize;

	public FactorIcon(GameContext context, FactorType factorType, int value, int slotSize, V2d position,
			LevelPoints levelPoints) {
		super(context, new TextureInfo(RpgPack.FACTORS, factorToIcon.get(factorType)), position, false);

		this.slotSize = slotSize;
		this.levelPoints = levelPoints;
		V2d numberPos;
		V2d buttonPos;
		V2d buttonSize;
		V2d iconSize;
		// With slotSize 100 this makes an 80x40 size, a number at x 40 and a button 120 to the
		// right of the icon; iconSize keeps the 80x40 object because buttonSize is later
		// reassigned, not modified.
		buttonSize = new V2d((int) (slotSize * 0.8), (int) (slotSize * 0.4));
		iconSize = buttonSize;
		numberPos = new V2d((int) (slotSize * 1.2 / 3), 0);
		buttonPos = V2d.add(getSpriteModel().getPosition(), new V2d((int) (slotSize * 1.2), 0));
		number = new Number(context, numberPos, value, FontType.BLACK, slotSize / 3, TextAlign.LEFT);
		add(number);
		getSpriteModel().setRequestedSize(iconSize);

		upgradeButton = new Button(context, new TextureInfo(RpgPack.UI_ICONS, RpgCategory.UPGRADE_AVAILABLE), buttonPos, false);
		buttonSize = new V2d((int) (slotSize * 0.4));
		upgradeButton.getSpriteModel().setRequestedSize(buttonSize);
		upgradeButton.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				L.d(this, "clicked");
				// with many points available, ask for the amount instead of adding one by one
				if (levelPoints.getLevelPoints() > 20) {
					addManyLevelPoints(factorType.getId());
				} else {
					// A single point is spent and the shown value is bumped locally; the badge on
					// the button is not redrawn here, updateLevelPoints does that.
					number.setNumber(number.getNumber() + 1);
					levelPoints.spendLevelPoint(factorType.getId(), 1);
				}
				return true;
			};
		});
		// The button joins levelPoints only when points exist at construction, and then gets its
		// count badge.
		if (levelPoints.getLevelPoints() > 0) {
			levelPoints.add(upgradeButton);
			updateLevelPoints();
		}
	}

	/**
	 * The prompt is labelled with the localized factor name followed by " +"; the factor is looked
	 * up again from its id.
	 */
	private void addManyLevelPoints(int type) {
		FactorType factor = FactorType.getFactor(type);
		String notifyDescription = ctx.getNotificationsManager().getString(factor.getName()) + " +";
		ctx.getGameListener().showTextInput(TextInputType.NUMBER, new TextInputListener() {

			@Override
			public void onTextEntered(String input) {
				try {
					int count = Integer.valueOf(input);
					// Typed amounts above the balance are clamped, e.g. 50 typed with 30 available
					// spends 30 and raises the shown value by 30.
					if (count > levelPoints.getLevelPoints()) {
						count = levelPoints.getLevelPoints();
					}
					levelPoints.spendLevelPoint(type, count);
					number.setNumber(number.getNumber() + count);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}, notifyDescription);
	}

	/**
	 * Clears the button's children and, while points remain, adds a centered number with the
	 * remaining count; at zero the button is taken out of levelPoints instead.
	 */
	public void updateLevelPoints() {
		int points = levelPoints.getLevelPoints();
		upgradeButton.removeAllPlayables();
		if (points > 0) {
			upgradeButton.add(new Number(ctx, new V2d(), points, FontType.BLACK, slotSize / 3, TextAlign.CENTER));
		} else {
			levelPoints.remove(upgradeButton);
		}
	}

	/**
	 * Shifts only the displayed value by val; level points are not touched.
	 */
	public void changeNumber(int val) {
		number.setNumber(number.getNumber() + val);
	}

	/**
	 * Detaches only the upgrade button; the icon and its number stay.
	 */
	public void hide() {
		levelPoints.remove(upgradeButton);
	}

	public Button getUpgradeButton() {
		return upgradeButton;
	}
}
