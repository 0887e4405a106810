/*
 * Collects loot from defeated entities and passes it to the RpgBackpack. addItemsForEntity takes
 * the DropsManager drop list, skips unique items the player already owns anywhere, and records
 * unique ids in usefulItems. It may then add the entity's special drop. Picked-up items go through
 * RpgBackpack.addItem, so gold is converted there.
 */
package com.solsadex.game;

import com.pelnonor.commons.Gravepack;
import com.pelnonor.logic.DropsManager;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.RandomGenerator;

import java.util.ArrayList;

public class RpgGravepack extends Gravepack {

	DropsManager dropsManager;

	public RpgGravepack(GameContext ctx, ItemManager itemManager, RpgBackpack backpack) {
		super(ctx, itemManager, backpack);
		dropsManager = new DropsManager(ctx);
	}

	@Override
	protected void addItemToBackpack(int id) {
		((RpgBackpack) backpack).addItem(id);
	}

	public void addItemsForEntity(ItemManager itemManager, Entity e, ArrayList<Integer> items,
			ArrayList<Integer> usefulItems) {
		ArrayList<Integer> dropItems = dropsManager.getDropForEntity(e.getId(), items);
		Item item;
		for (int i = 0; i < dropItems.size(); i++) {
			item = itemManager.createItemById(dropItems.get(i));
			// A unique item counts as already owned if it is in the backpack, the gravepack or any
			// own unit's equipment.
			boolean uniqueAndAlreadyAdded = item.hasParam(ItemParam.UNIQUE) && itemAdded(item);
			if (!uniqueAndAlreadyAdded) {
				addItem(item.getId());
				// usefulItems is filled in place and gets each unique id at most once.
				if (item.hasParam(ItemParam.UNIQUE) && !usefulItems.contains(item.getId()))
					usefulItems.add(item.getId());
			}
		}
		if (e.hasFactor(SpecificFactors.SPECIAL_DROP)) {
			int id = e.getFactor(SpecificFactors.SPECIAL_DROP);
			// With no DROP_CHANCE, the default of 1000 beats every draw below 1000; the special
			// drop skips the uniqueness check.
			int amount = e.hasFactor(SpecificFactors.DROP_CHANCE) ? e.getFactor(SpecificFactors.DROP_CHANCE) : 1000;
			if (amount > RandomGenerator.nextInt(1000))
				addItem(id);
		}
	}

	private boolean itemAdded(Item item) {
		if (((RpgBackpack) backpack).hasItem(item.getId()))
			return true;
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getItem().getId() == item.getId())
				return true;
		ArrayList<Entity> units = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for (int i = 0; i < units.size(); i++) {
			if (((ExUnit) units.get(i)).hasItem(item.getId()))
				return true;
		}
		return false;
	}

}
