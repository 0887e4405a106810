/*
 * Shop view whose trades update the RpgBackpack. Selling removes the item and copies the shop's
 * gold into the backpack. Buying adds items, or, for BEAST items, spawns a follower near the first
 * own unit when the limits allow and refunds at the sell ratio when they don't. Every trade ends
 * with the backpack's gold set from the shop's gold field.
 */
package com.solsadex.game;

import com.pelnonor.commons.ShopView;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class RpgShop extends ShopView {

	Scenario scenario;
	RpgBackpack rpgBackpack;

	public RpgShop(GameContext ctx, WeaponType weaponType, UIWindowListener screen, ItemManager itemManager, long gold,
			ArrayList<Integer> shopItems, ArrayList<Integer> myItems, float priceBuyRatio, float priceSellRatio,
			RpgBackpack backpack, Scenario scenario) {
		super(ctx, weaponType, screen, itemManager, gold, shopItems, myItems, priceBuyRatio, priceSellRatio, backpack);
		rpgBackpack = backpack;
		this.scenario = scenario;
	}

	@Override
	protected void sellItem(int itemIndex) {
		// removeItem matches by value, so the first backpack entry equal to itemIndex is removed.
		rpgBackpack.removeItem(itemIndex);
		rpgBackpack.setGold(gold);
	}

	@Override
	protected void buyItem(int id) {
		Item item = itemManager.createItemById(id);
		if (item.getType() == ItemType.BEAST) {
			ArrayList<Entity> units = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			ArrayList<Entity> beast = QuestRpgControl.getFollowers(ctx);
			int level = item.getParam(ItemParam.LEVEL);
			// Only one follower at a time, and the beast's LEVEL must not exceed the first own
			// unit's level; at least one own unit must exist.
			if (beast.size() == 0 && level <= units.get(0).getFactor(SpecificFactors.LEVEL)) {
				V2d pos = units.get(0).getPosition();
				pos = V2d.add(pos, -2);
				ExUnit unit = (ExUnit) scenario.createEntity(item.getParam(ItemParam.VALUE), pos);
				unit.changeType(EntityTypeDefinitions.MY_UNIT);
				// JOINED 2 makes the beast an own unit that RpgBackpack.getMyFullUnits leaves out,
				// so it adds no capacity and gets no member button.
				unit.setFactor(SpecificFactors.JOINED, 2);
				unit.setFactor(SpecificFactors.SPEED, 10);
				scenario.selectAllMyEntities();
			} else {
				String s = beast.size() > 0 ? ctx.getNotificationsManager().getString("BEAST_LIMIT")
						: ctx.getNotificationsManager().getString("BEAST_LEVEL").replace("%1", String.valueOf(level));
				ctx.getNotificationsManager().showNotification(s, GS.NOTIFICATION_SHORT_TIME);
				// A refused beast pays back the price times the sell ratio, rounded, so the refund
				// can be less than the price.
				gold += roundPrice(item.getParam(ItemParam.PRICE) * priceSellRatio);
			}

		} else
			rpgBackpack.addItem(id);

		rpgBackpack.setGold(gold);
		refresh();
	}

}
