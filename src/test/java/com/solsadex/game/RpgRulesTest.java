package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.commons.ItemView;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntityActionDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.util.V2d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Rules of the RPG jobs G5-G12 and G16, played on a new game at map 0.0. */
@RunWith(RobolectricTestRunner.class)
public class RpgRulesTest {

	private TestGame game;
	private Scenario scenario;
	private RpgBackpack backpack;

	@Before
	public void newGame() throws Exception {
		game = TestGame.start(true, "auto");
		scenario = game.scenario;
		backpack = scenario.getBackpack();
	}

	private Entity entity(int id) {
		for (Entity e : scenario.getEntityManager().getAllEntities()) {
			if (e.getId() == id) {
				return e;
			}
		}
		return null;
	}

	private ExUnit hero() {
		return (ExUnit) entity(13);
	}

	/** A tap on the item icon, as the user layer hands it over. */
	private void tap(Playable p) {
		p.onEvent(new UIEvent(0, new V2d(p.getSpriteModel().getPosition()), V2d.V0));
	}

	private ItemView gravepackItem(int id) {
		for (Playable p : scenario.getGameContext().getLayerManager().getUserLayer().getContainedPlayables()) {
			if (p instanceof ItemView && ((ItemView) p).getItem().getId() == id) {
				return (ItemView) p;
			}
		}
		return null;
	}

	@Test
	public void lootOfAKilledEnemyGoesToTheGravepackAndATapTakesItIntoTheBackpack() {
		Entity wolf = entity(153);
		ArrayList<Integer> quests = scenario.getFinishedQuests();
		scenario.getGravepack().addItemsForEntity(scenario.getItemManager(), wolf, quests, scenario.getUniqueItems());
		// the pelt always drops, the amulet only while the farmer's quest 1 is done and 2 is not
		assertTrue(scenario.getGravepack().getAllItems().contains(30));
		assertFalse(scenario.getGravepack().getAllItems().contains(31));
		scenario.finishQuest(1);
		scenario.getGravepack().addItemsForEntity(scenario.getItemManager(), wolf, quests, scenario.getUniqueItems());
		scenario.getGravepack().addItemsForEntity(scenario.getItemManager(), wolf, quests, scenario.getUniqueItems());
		ArrayList<Integer> loot = scenario.getGravepack().getAllItems();
		assertEquals("a unique item drops once", 1, loot.indexOf(31) == loot.lastIndexOf(31) ? 1 : 0);

		tap(gravepackItem(31));
		assertEquals(Arrays.asList(31), backpack.getItems());
		assertFalse(scenario.getGravepack().getAllItems().contains(31));
	}

	@Test
	public void equipChecksClassLevelAndTwoHands() {
		backpack.show(scenario, scenario.getScreenSize(), null, scenario.getGravepack());
		Item longSword = scenario.getItemManager().createItemById(4);
		assertTrue(backpack.isValidItem(longSword) == false); // level 2 needed, the hero is level 1
		hero().upgradeLevel();
		backpack.close(scenario.getGravepack());
		backpack.show(scenario, scenario.getScreenSize(), null, scenario.getGravepack());
		assertTrue(backpack.isValidItem(longSword));
		assertFalse("a bow is no sword", backpack.isValidItem(scenario.getItemManager().createItemById(6)));
		assertFalse("a potion is not worn", backpack.isValidItem(scenario.getItemManager().createItemById(20)));

		hero().upgradeLevel();
		hero().setItem(scenario.getItemManager().createItemById(11));
		backpack.close(scenario.getGravepack());
		backpack.show(scenario, scenario.getScreenSize(), null, scenario.getGravepack());
		assertFalse("two hands with a shield", backpack.isValidItem(scenario.getItemManager().createItemById(5)));
	}

	@Test
	public void shopSellsForGoldAndBuysBackAtItsRatio() throws Exception {
		backpack.changeGold(30);
		scenario.onEntityAction(EntityActionDefinitions.ENTER, entity(310));
		Field f = Scenario.class.getDeclaredField("openedShop");
		f.setAccessible(true);
		RpgShop opened = (RpgShop) f.get(scenario);
		assertNotNull(opened);

		Item sword = scenario.getItemManager().createItemById(4); // price 60, sell ratio 1.0
		opened.itemClicked(new ItemView(scenario.getGameContext(), sword), 0);
		clickActionButton();
		assertEquals(30, backpack.getGold());
		assertTrue(game.notifications.contains("NOT_ENOUGH_MONEY"));

		Item potion = scenario.getItemManager().createItemById(20); // price 10
		opened.itemClicked(new ItemView(scenario.getGameContext(), potion), 0);
		clickActionButton();
		assertEquals(20, backpack.getGold());
		assertEquals(Arrays.asList(20), backpack.getItems());

		opened.itemClicked(new ItemView(scenario.getGameContext(), potion), 1); // buy ratio 0.5
		clickActionButton();
		assertEquals(25, backpack.getGold());
		assertTrue(backpack.getItems().isEmpty());
	}

	private void clickActionButton() {
		for (Playable p : new ArrayList<Playable>(scenario.getGameContext().getLayerManager().getPopupLayer().getContainedPlayables())) {
			if (p instanceof Button && p.getSpriteModel().getTextureInfo().getPack() == RpgPack.ACTION_BUTTONS) {
				((Button) p).click();
				return;
			}
		}
		throw new AssertionError("no buy/sell button");
	}

	@Test
	public void craftingUsesTheElementsAndGivesTheItem() {
		RpgCraftWindow craft = new RpgCraftWindow(scenario.getGameContext(), scenario.getItemManager(), scenario,
				WeaponType.SWORD, backpack, 1, new ArrayList<String>(Arrays.asList("normal")));
		craft.show(backpack.getItems(), scenario.getScreenSize());
		craft.craftItem(32); // iron bar from 2 iron ore, chance 1000
		assertTrue(backpack.getItems().isEmpty());
		backpack.addItem(433);
		backpack.addItem(433);
		backpack.addItem(434);
		craft.craftItem(32);
		assertEquals(Arrays.asList(434, 32), backpack.getItems());
	}

	@Test
	public void questsNeedTheirItemsAndGiveTheRewards() {
		ExUnit farmer = (ExUnit) entity(201);
		Quest intro = scenario.getQuestManager().getQuest(1);
		Quest amulet = scenario.getQuestManager().getQuest(2);
		assertTrue(QuestRpgControl.isReady(scenario, intro, farmer));
		assertFalse(QuestRpgControl.isReady(scenario, amulet, farmer));
		QuestRpgControl.finish(scenario, scenario.getGameContext(), intro, farmer);
		assertTrue(scenario.getQuestLog().containsKey(1));
		assertFalse(QuestRpgControl.isReady(scenario, amulet, farmer));

		backpack.addItem(31);
		assertTrue(QuestRpgControl.isReady(scenario, amulet, farmer));
		int xp = hero().getXp();
		QuestRpgControl.finish(scenario, scenario.getGameContext(), amulet, farmer);
		assertEquals(Arrays.asList(1, 2), scenario.getFinishedQuests());
		assertFalse(backpack.hasItem(31));
		assertEquals(50, backpack.getGold());
		assertEquals(xp + 100, hero().getXp());
		assertEquals(Arrays.asList(20), scenario.getGravepack().getAllItems());
		assertFalse(scenario.getQuestLog().containsKey(1));

		// the mage joins the team with the wand of the quest
		ExUnit mage = (ExUnit) entity(19);
		QuestRpgControl.finish(scenario, scenario.getGameContext(), scenario.getQuestManager().getQuest(3), mage);
		assertEquals(EntityTypeDefinitions.MY_UNIT, mage.getType());
		assertTrue(mage.hasItem(8));
	}

	@Test
	public void doorOpensOnlyWithTheKeyFromTheChest() {
		Building chest = (Building) entity(800);
		Building door = (Building) entity(801);
		assertFalse(door.enter(scenario));
		assertTrue(scenario.getGravepack().getAllItems().isEmpty());

		assertTrue(chest.enter(scenario));
		assertFalse("a chest opens once", chest.enter(scenario));
		tap(gravepackItem(67));
		assertTrue(door.enter(scenario));
		assertTrue(scenario.getGravepack().getAllItems().contains(13));
		assertTrue(scenario.getOpenedChests().containsAll(Arrays.asList("0.0.12.12", "0.0.17.26")));
	}

	@Test
	public void portalNeedsTheHeroLevelOfTheList() {
		Building portal = (Building) entity(600);
		assertFalse(portal.enter(scenario));
		assertEquals("0.0", game.controller.getCurrentLevelName());
		assertTrue(game.notifications.contains("PORTAL_LEVEL_LIMIT"));

		hero().upgradeLevel();
		portal.enter(scenario);
		game.run();
		assertEquals("1.0", game.controller.getCurrentLevelName());
		ExUnit hero = (ExUnit) game.scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).get(0);
		assertEquals(2, hero.getLevel());
		assertEquals(new V2d(7, 18), hero.getPosition());
	}

	@Test
	public void potionHealsTheTeam() {
		backpack.addItem(20);
		hero().setLife(30);
		scenario.itemClicked(new ItemView(scenario.getGameContext(), scenario.getItemManager().createItemById(20)));
		assertEquals(70, hero().getLife());
		assertTrue(backpack.getItems().isEmpty());
	}

	@Test
	public void boughtItemsAreAppliedAtTheStartOnce() throws Exception {
		game.files.saveSetting("consumed_inapp_items", "extra_gold:item_15:extra_level");
		TestGame bought = TestGame.start(true, "auto");
		ExUnit hero = (ExUnit) bought.scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).get(0);
		assertEquals(100000, bought.scenario.getBackpack().getGold());
		assertEquals(Arrays.asList(15), bought.scenario.getBackpack().getItems());
		assertEquals(2, hero.getLevel());
		assertEquals("", bought.files.readSetting("consumed_inapp_items", "x"));
	}
}
