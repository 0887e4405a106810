/*
 * Extends the shared backpack with gold, a selected party member and quest refresh for the RPG
 * game. show() collects the joined units, picks the current unit and passes its items and summed
 * stats to the base window; display() then adds the member switch buttons, the detach button and
 * the mana icon swap. Equip, unequip, item and gold changes act on the shared itemIds list or the
 * current unit, and then call scenario.updateAllQuestReady(). Capacity depends on the number of
 * joined units, so updateCapacity must run again whenever that number changes.
 */
package com.solsadex.game;

import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.FTBackpack;
import com.pelnonor.commons.FactorIcon;
import com.pelnonor.commons.Gravepack;
import com.pelnonor.commons.Tutorial;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicHelper;
import com.pelnonor.logic.RpgFactors;
import com.pelnonor.logic.Sentence;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RpgBackpack extends FTBackpack {

	/**
	 * Gold is kept here, not in itemIds; changeGold adds any delta as it is, while setGold ignores
	 * negative values.
	 */
	private long gold;
	private Tutorial tutorial;
	/**
	 * Set only by show(); display() reads it, so show must run first.
	 */
	private ArrayList<Entity> myUnits;
	private RpgGravepack gravepack;
	/**
	 * The party member whose equipment and stats are shown; putOnItem, takeOffItem and
	 * spendLevelPoint all act on it.
	 */
	private ExUnit unit = null;
	private HashMap<ExUnit, Button> unitButtons = new HashMap<ExUnit, Button>();
	private Scenario scenario;

	public RpgBackpack(GameContext ctx, ItemManager itemManager, UIWindowListener listener, Scenario scenario) {
		super(ctx, itemManager, listener);
		this.scenario = scenario;
	}

	public void updateCapacity(RpgGravepack gravepack) {
		// Each joined unit adds 20 slots; for example, two units give 40 slots, and 43 held items
		// then push the last 3 into the gravepack.
		super.setCapacity(getMyFullUnits().size() * 20);
		while (itemIds.size() > capacity)
			gravepack.addItem(itemIds.remove(itemIds.size() - 1));
		updatePageButton();
		// freeSpace is recomputed by hand after every change to itemIds; the base class does not
		// keep it in step.
		freeSpace = capacity - itemIds.size();
	}

	@Override
	protected void putOnItem(int id) {
		// Equips on the currently selected unit only, so unit must already be set by show().
		unit.setItem(itemManager.createItemById(id));
		scenario.updateAllQuestReady();
	}

	@Override
	protected void takeOffItem(int id) {
		Item item = itemManager.createItemById(id);
		unit.removeItem(item.getType());
		scenario.updateAllQuestReady();
	}

	/**
	 * The slot is not touched here; only the quest state is refreshed.
	 */
	@Override
	protected void dropItem(int slot) {
		scenario.updateAllQuestReady();
	}

	public void changeGold(long gold) {
		this.gold += gold;
		scenario.updateAllQuestReady();
	}

	@Override
	public ArrayList<Integer> getItems() {
		return itemIds;
	}

	public void removeItem(int index) {
		// Boxing the argument makes remove() match by value, so the first entry equal to this item
		// id is removed, not the entry at that position.
		itemIds.remove(new Integer(index));
		freeSpace = capacity - itemIds.size();
		scenario.updateAllQuestReady();
	}

	public void addItem(Integer id) {
		Item item = itemManager.createItemById(id);

		// Gold items never take a slot: they turn into VALUE-based random gold at once.
		if (item.getType() == ItemType.GOLD) {
			// The added amount is nextInt(VALUE) plus one, so at least 1 gold is always added.
			changeGold(RandomGenerator.nextInt(item.getParam(ItemParam.VALUE)) + 1);
		} else {
			itemIds.add(id);
			freeSpace = capacity - itemIds.size();
			scenario.updateAllQuestReady();
		}

	}

	public boolean hasItem(int id) {
		return itemIds.contains(new Integer(id));
	}

	@Override
	public long getGold() {
		return gold;
	}

	public int countItem(int id) {
		int count = 0;
		for (int i = 0; i < itemIds.size(); i++) {
			// The Integer from the list is unboxed before the compare, so equal ids match even for
			// large values.
			if (itemIds.get(i) == id)
				count++;
		}
		return count;
	}

	@Override
	public void display(final V2d screenSize) {
		super.display(screenSize);
		// The base window's name label is removed; in a party, the member buttons take its place.
		ctx.getLayerManager().getUserLayer().remove(nameShadow);
		ctx.getLayerManager().getUserLayer().remove(nameLabel);

		V2d pos = V2d.V32;

		int y = slotSize / 5;
		pos = factorIcons.get(RpgFactors.MAX_MANA).getSpriteModel().getPosition();
		V2d levelPointsPos = V2d.add(pos, new V2d(y, 0));
		V2d levelPointsIconPos = new V2d(levelPointsPos);
		
		// With a single member, no switch, detach or icon swap is built.
		if (myUnits.size() > 1) {
			V2d namePos = nameShadow.getSpriteModel().getPosition();
			Icon unitFrame = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, 2), V2d.V0, false);
			this.ctx.getLayerManager().getUserLayer().addPlayable(unitFrame);
			icons.add(unitFrame);

			for (int i = 0; i < myUnits.size(); i++) {
				final ExUnit member = (ExUnit) myUnits.get(i);

				// Each button moves 0.6 slot to the right from 1.1 slot left of the name; with
				// slotSize 100, the buttons sit at x offsets -110, -50 and 10.
				V2d iconPos = V2d.add(
						namePos,
						new V2d((int) (-slotSize * 1.1 + i * slotSize * 0.6), (int) (slotSize * 0.1)));
				Button button = new Button(ctx, member.getTextureInfo(member.getUnitState()), iconPos, false);
				button.getSpriteModel().setRequestedSize(new V2d((int) (slotSize * 0.7)));

				unitButtons.put(member, button);
				this.ctx.getLayerManager().getUserLayer().addPlayable(button);
				icons.add(button);

				button.setOnClickListener(new OnClickListener() {

					@Override
					public boolean onClick() {
						// Switching members closes and rebuilds the whole window so that every
						// stat and slot shows the new unit.
						RpgBackpack.this.unit = member;
						RpgBackpack.this.close(gravepack);
						RpgBackpack.this.show(scenario, screenSize, tutorial, gravepack);
						return true;
					}
				});
				// The frame follows the button of the current unit, which marks the selection.
				if (member == unit) {
					unitFrame.setPosition(button.getSpriteModel().getPosition());
					unitFrame.getSpriteModel().setRequestedSize(new V2d((int) (slotSize * 0.7)));

				}
			}

			// detach unit button; unit 13 cannot be detached
			if (unit.getId() != 13) {
				Button detachButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, 3), levelPointsIconPos,
						false);
				detachButton.setSize(new V2d((int) (slotSize * 0.7)));
				detachButton.setOnClickListener(new OnClickListener() {

					@Override
					public boolean onClick() {
						close(gravepack);
						ArrayList<Sentence> sentences = new ArrayList<Sentence>();
						sentences.add(new Sentence(false, ctx.getNotificationsManager().getString("DETACH_MEMBER")));
						new Conversation(ctx, sentences, new ConversationListener() {
							@Override
							public void onConversationEnd(boolean answeredYes) {
								if (answeredYes) {
									// Making the unit an NPC drops it from getMyFullUnits, so
									// capacity is recomputed at once and overflow items go to the
									// gravepack.
									unit.changeType(EntityTypeDefinitions.NPC_UNIT);
									unit.removeSelector();
									scenario.refreshSelectAllButton();
									scenario.updateAllQuestReady();
									updateCapacity(scenario.getGravepack());
								}
							}
						});
						return true;
					}
				});
				ctx.getLayerManager().getUserLayer().addPlayable(detachButton);
				icons.add(detachButton);
			}

			// for unit 19 the mana icon takes the place of the damage icon
			if (unit.getId() == 19) {
				FactorIcon factorIcon = factorIcons.get(FactorType.DAMAGE);
				factorIcon.hide();
				this.remove(factorIcon);
				FactorIcon manaIcon = factorIcons.get(RpgFactors.MAX_MANA);
				manaIcon.setPosition(factorIcon.getSpriteModel().getPosition());
				manaIcon.getUpgradeButton().setPosition(
						factorIcon.getUpgradeButton().getSpriteModel().getPosition());
			}
		}
	}

	/**
	 * Always lists unit 13 and lists other own units only while their JOINED factor is exactly 1;
	 * shop-bought beasts get JOINED 2, so they neither add capacity nor appear as members.
	 */
	private ArrayList<Entity> getMyFullUnits() {
		ArrayList<Entity> units = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		ArrayList<Entity> units2 = new ArrayList<Entity>();

		for (int i = 0; i < units.size(); i++) {
			Entity u = units.get(i);
			if (u.getId() == 13) {
				units2.add(u);
			} else if (u.hasFactor(SpecificFactors.JOINED) && u.getFactor(SpecificFactors.JOINED) == 1)
				units2.add(u);
		}

		return units2;
	}

	public void show(Scenario scenario, final V2d screenSize, Tutorial tutorial, RpgGravepack gravepack) {
		this.tutorial = tutorial;
		this.gravepack = gravepack;
		myUnits = getMyFullUnits();
		// Falls back to the first member when none is chosen or the chosen one has left, so at
		// least one joined unit must exist or get(0) throws.
		if (unit == null || !myUnits.contains(unit))
			unit = (ExUnit) myUnits.get(0);
		// Dexterity, damage and armor each add the factor value to the unit's base stat; mana is
		// shown as 0 for units without a MAX_MANA factor.
		show(screenSize, tutorial, gravepack, itemIds, unit.getItemsIds(), gold, unit.getWeaponType(),
				unit.getLevel(), unit.getLife(), unit.getFactor(FactorType.MAX_LIFE),
				unit.getFactor(SpecificFactors.XP), unit.getXpLevel(), unit.getFactor(SpecificFactors.DEXTERITY)
						+ unit.getDexterity(), unit.getFactor(FactorType.DAMAGE) + unit.getStrength(), unit
						.getFactor(SpecificFactors.ARMOR)
						+ unit.getArmor(), unit.hasFactor(SpecificFactors.MAX_MANA) ? unit
						.getFactor(SpecificFactors.MAX_MANA) + unit.getMana() : 0,
				unit.getFactor(SpecificFactors.LEVEL_POINTS), false, "");
	}

	@Override
	public void update(int life, int maxLife, long gold, int xp, int xpLevel) {
		super.update(life, maxLife, gold, xp, xpLevel);
		// The bar shows xp as a percent of xpLevel; for example, 150 of 600 gives 25.
		xpBar.setProgress((int) (xp * 100.0 / xpLevel), "xp " + LogicHelper.roundValue(xp) + "/"
				+ LogicHelper.roundValue(xpLevel) + "(" + unit.getLevel() + ")");
	}

	@Override
	public void close(Gravepack gravepack) {
		super.close(gravepack);
		// Dropping the tutorial reference means show() must pass it in again on the next open.
		tutorial = null;
	}

	public ArrayList<Item> getTool(WorkType workType) {
		ArrayList<Item> tools = new ArrayList<Item>();
		Item item;
		for (int i = 0; i < itemIds.size(); i++) {
			item = itemManager.createItemById(itemIds.get(i));
			// Only TOOL items whose WORK_TYPE param maps to the asked work type are returned, as
			// new Item objects and in backpack order.
			if (item.getType() == ItemType.TOOL
					&& WorkType.getWorkById(item.getParam(ItemParam.WORK_TYPE)) == workType)
				tools.add(item);
		}

		return tools;
	}

	@Override
	public void spendLevelPoint(int factorId, int amount) {
		super.spendLevelPoint(factorId, amount);
		FactorType factor = FactorType.getFactor(factorId);
		// The point goes into the chosen factor and LEVEL_POINTS is lowered by the same amount, so
		// the two stay in balance.
		unit.changeFactor(factor, amount);
		unit.changeFactor(SpecificFactors.LEVEL_POINTS, -amount);
		int maxLife = ExUnit.calculateMaxLife(ctx, this.unit.getId(), unit.getFactors());
		unit.setFactor(FactorType.MAX_LIFE, maxLife);
		// Max life is recomputed from all factors, and life is refilled to that maximum.
		unit.setFactor(FactorType.LIFE, maxLife);
		this.update(maxLife, maxLife, gold, xp, xpLevel);
	}

	@Override
	public void release() {
	}

	@Override
	public void setGold(long gold) {
		if (gold >= 0)
			this.gold = gold;
		scenario.updateAllQuestReady();
	}
}
