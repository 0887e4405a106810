/*
 * Crafting window that limits recipes to the given categories and turns recipe ingredients in the
 * RpgBackpack into a crafted item by chance. The constructor widens the categories, show() lists
 * the matching recipes, and craftItem() uses up the inputs and rolls for the result.
 */
package com.solsadex.game;

import com.pelnonor.commons.CraftWindow;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.Crafting;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Map;

public class RpgCraftWindow extends CraftWindow {

	private Crafting crafting;
	private ArrayList<String> category;
	private RpgBackpack backpack;
	private GameContext ctx;

	public RpgCraftWindow(GameContext ctx, ItemManager im, UIWindowListener listener, WeaponType weaponType,
            RpgBackpack backpack, int playerLevel, ArrayList<String> category) {
		super(ctx, im, listener, weaponType, playerLevel);
		this.ctx = ctx;
		this.backpack = backpack;
		crafting = new Crafting(ctx);
		this.category = category;
		// Adds the _high variant to the list the caller passed in, so that list itself changes; a
		// second window built from the same list gets the entry twice.
		if (category.contains("normal"))
			category.add("normal_high");
		if (category.contains("magic"))
			category.add("magic_high");
	}

	@Override
	protected void craftItem(int id) {
		if (canCraft(id)) {
			// Ingredients are removed before the roll, so they are lost even when crafting fails;
			// for elements {5:2, 7:1}, id 5 is removed twice and id 7 once.
			for (Map.Entry<Integer, Integer> e : crafting.getItem(id).elements.entrySet()) {
				int itemId = e.getKey();
				int amount = e.getValue();
				for (int j = 0; j < amount; j++)
					backpack.removeItem(itemId);
			}

			// Success when a nextInt(1000) draw is below the recipe's chance; a success then goes
			// through backpack.addItem, so a gold recipe turns into gold.
			boolean success = RandomGenerator.nextInt(1000) < crafting.getItem(id).chance ? true
					: false;
			if (success) {
				backpack.addItem(id);
				ctx.getNotificationsManager().showNotification("CRAFTING_SUCCEED", GS.NOTIFICATION_SHORT_TIME);
			} else
				ctx.getNotificationsManager().showNotification("CRAFTING_FAILED", GS.NOTIFICATION_SHORT_TIME);
		}
	}

	public void show(ArrayList<Integer> itemsIds, V2d position) {
		super.show(crafting.getItems(category), itemsIds, position, 0);
	}

}
