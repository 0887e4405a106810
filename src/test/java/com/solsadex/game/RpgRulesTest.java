/*
 * Plays the RPG rules on a fresh game for each test: newGame starts one through TestGame and
 * caches its scenario and backpack, and releaseTextures frees it after the test. Helpers look
 * things up the way the player sees them: entities by id, buttons by texture pack and position,
 * item views by item id, and texts from the labels of the popup layer followed by the user layer.
 * Most tests act through game.tap and tapCell, run frames with runUntil, playUntil or passTime,
 * and then check the scenario, the packs and game.notifications. Enemies are removed during walks
 * so the hero is not drawn into fights.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.commons.FactorIcon;
import com.pelnonor.commons.ItemView;
import com.pelnonor.commons.ManaBar;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.WeaponType;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntityActionDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.entities.units.WhiteMage;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Rules of the RPG, played on a new game at map 0.0, mostly by taps as the player gives them. */
@RunWith(RobolectricTestRunner.class)
public class RpgRulesTest {

	/**
	 * Set anew by newGame for each test. A test that starts a second game must read that game's
	 * own scenario, because these fields keep the first.
	 */
	private TestGame game;
	private Scenario scenario;
	private RpgBackpack backpack;

	@Before
	public void newGame() throws Exception {
		game = TestGame.start(true, "auto");
		scenario = game.scenario;
		backpack = scenario.getBackpack();
	}

	@After
	public void releaseTextures() {
		game.release();
	}

	/**
	 * Linear scan over all entities that returns the first one with the id, or null.
	 */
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

	/** The wolves and the spider of the map go away, so that walks and talks aren't turned into fights. */
	private void clearEnemies() {
		// The loop walks a copy because e.remove() may change the manager's list during iteration.
		for (Entity e : new ArrayList<Entity>(scenario.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT))) {
			e.remove();
		}
	}

	/** Plays until the condition holds, sending away the wolves that come when the hero steps into a square. */
	private boolean playUntil(final Callable<Boolean> condition) throws Exception {
		// Enemies are cleared before every check of the condition, so wolves that appear while the
		// game runs are removed as soon as they come.
		return game.runUntil(() -> {
			clearEnemies();
			return condition.call();
		});
	}

	/** What the player sees over the map: the popup layer, then the user layer. */
	private List<Playable> ui() {
		LayerManager layers = scenario.getGameContext().getLayerManager();
		// Popup playables come first, so the lookups below match a popup button before a
		// user-layer one with the same texture.
		List<Playable> ui = new ArrayList<Playable>(layers.getPopupLayer().getContainedPlayables());
		ui.addAll(layers.getUserLayer().getContainedPlayables());
		return ui;
	}

	/**
	 * Matches the pack by identity and the texture position by value. If nothing matches, it
	 * throws an AssertionError naming both, which fails the test.
	 */
	private Button button(Pack pack, int texture) {
		for (Playable p : ui()) {
			if (p instanceof Button && p.getSpriteModel().getTextureInfo().getPack() == pack
					&& p.getSpriteModel().getTextureInfo().getPosition() == texture) {
				return (Button) p;
			}
		}
		throw new AssertionError("no button " + pack + ":" + texture);
	}

	/**
	 * Returns the first item view of that item id on either layer, or fails the test.
	 */
	private ItemView itemView(int id) {
		for (Playable p : ui()) {
			if (p instanceof ItemView && ((ItemView) p).getItem().getId() == id) {
				return (ItemView) p;
			}
		}
		throw new AssertionError("no item view " + id);
	}

	/** The texts shown, their wrapped lines joined again. */
	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Playable p : ui()) {
			// Labels without text are skipped. Newlines become spaces so wrapped text compares
			// equal to the whole sentence.
			if (p instanceof TextLabel && ((TextLabel) p).getText() != null) {
				texts.add(((TextLabel) p).getText().replace('\n', ' '));
			}
		}
		return texts;
	}

	/** The mage joins the team (quest 3 of quests/19). */
	private ExUnit joinMage() {
		// Finishing quest 3 with entity 19 turns it into a MY_UNIT, as
		// questsNeedTheirItemsAndGiveTheRewards checks.
		ExUnit mage = (ExUnit) entity(19);
		QuestRpgControl.finish(scenario, scenario.getGameContext(), scenario.getQuestManager().getQuest(3), mage);
		return mage;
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
		// indexOf and lastIndexOf agree only when 31 appears at most once. The tap below proves
		// that it is present, since it needs the item's view.
		assertEquals("a unique item drops once", 1, loot.indexOf(31) == loot.lastIndexOf(31) ? 1 : 0);

		// Tapping the item's view in the gravepack moves it into the backpack, which starts empty.
		game.tap(itemView(31));
		assertEquals(Arrays.asList(31), backpack.getItems());
		assertFalse(scenario.getGravepack().getAllItems().contains(31));
	}

	@Test
	public void killingASpawnedWolfGivesTheTeamItsXpAndALevelWithTwoPoints() throws Exception {
		clearEnemies();
		// a command of spawn.list's form, as SpawnsExecutor hands it to the scenario at its minute
		scenario.spawn("spawn 153 c:1 p:17.16 hp:1 xp:120".split(" "));
		// get(0) is the spawned wolf, because clearEnemies emptied the enemy list just before.
		final Entity wolf = scenario.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT).get(0);
		assertEquals(new V2d(17, 16), wolf.getPosition());
		// Only the p and hp tokens are checked: the wolf stands at 17,16 with 1 life.
		assertEquals(1, wolf.getLife());

		// Frames run until the hero has killed the 1-life wolf.
		assertTrue(game.runUntil(() -> wolf.getLife() <= 0));
		// The 120 xp take the hero from level 1 to 2, reset his xp to 0, give 2 level points and
		// raise his max life above 100.
		assertEquals("120 xp is level 2", 2, hero().getLevel());
		assertEquals(0, hero().getXp());
		assertEquals(2, hero().getFactor(SpecificFactors.LEVEL_POINTS));
		assertTrue(hero().getFactor(FactorType.MAX_LIFE) > 100);
		assertTrue(game.notifications.contains("LEVEL_UPGRADED"));
	}

	@Test
	public void theWolvesOfTheHerosSquareComeBackAfterAMinute() throws Exception {
		clearEnemies();
		// the hero's first step shows the group of his 16x16 square of 0.0.level: two wolves
		game.tapCell(new V2d(17, 16));
		assertTrue(game.runUntil(() -> hero().getPosition().equals(new V2d(17, 16))));
		assertEquals(2, wolvesAwayFromTheTimedSpawn());

		// game.runUntil, not playUntil, was used above, so the first two wolves stay. A minute
		// later the same group of two is added, which makes four.
		game.passTime(60000);
		assertEquals(4, wolvesAwayFromTheTimedSpawn());
	}

	/** spawn.list brings wolves to 6.22 at minutes 0 and 30 of the clock: those are not counted. */
	private int wolvesAwayFromTheTimedSpawn() {
		int count = 0;
		for (Entity e : scenario.getEntityManager().getEntities(EntityTypeDefinitions.ENEMY_UNIT)) {
			// Counts wolves (id 153) away from 6,22, so the timed spawns do not change the number.
			if (e.getId() == 153 && !e.getPosition().equals(new V2d(6, 22))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void backpackTapsShowAnItemAndPutItOnAndTakeItOff() {
		backpack.addItem(10);
		// Button 0 of MAIN_BUTTONS opens the backpack.
		game.tap(button(SpecificPack.MAIN_BUTTONS, 0));
		assertTrue(backpack.isVisible());

		game.tap(itemView(10));
		assertTrue(texts().contains("Leather armour"));
		assertTrue(texts().contains("armor: 2"));
		// Action button 4 puts the shown item on, moves it out of the backpack and closes the
		// popup.
		game.tap(button(RpgPack.ACTION_BUTTONS, 4));
		assertTrue(hero().hasItem(10));
		assertTrue(backpack.getItems().isEmpty());
		assertTrue(scenario.getGameContext().getLayerManager().getPopupLayer().getContainedPlayables().isEmpty());

		game.tap(itemView(10));
		// Action button 5 takes the item off and puts it back into the backpack.
		game.tap(button(RpgPack.ACTION_BUTTONS, 5));
		assertFalse(hero().hasItem(10));
		assertEquals(Arrays.asList(10), backpack.getItems());
	}

	@Test
	public void anItemDescriptionShowsEveryLineOfARangedWeapon() {
		HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();
		// Each of the six params is set to 1, so the description must build a line for each of
		// them.
		for (ItemParam param : Arrays.asList(ItemParam.SUBTYPE, ItemParam.DAMAGE, ItemParam.SPEED, ItemParam.DEXTERITY, ItemParam.LEVEL, ItemParam.RANGE)) {
			params.put(param, 1);
		}
		// The fully qualified name is needed because com.pelnonor.logic.Item is imported under the
		// same simple name.
		new ItemDescription(scenario.getGameContext(), new V2d(400, 240)).setItem(new com.solsadex.game.model.entities.Item(
				scenario.getGameContext(), 6, new TextureInfo(SpecificPack.UI_ICONS, 0), ItemType.WEAPON, "Bow", params, "Shoots far."));
		assertTrue(texts().contains("Shoots far."));
	}

	@Test
	public void levelPointsGoToAFactorOneByOneOrAsManyAsTheTypedNumber() {
		// Eleven upgrades at two points each give 22 level points, which is above the 20 that
		// makes the game ask for a number.
		for (int i = 0; i < 11; i++) {
			hero().upgradeLevel();
		}
		int damage = hero().getFactor(FactorType.DAMAGE);
		game.tap(button(SpecificPack.MAIN_BUTTONS, 0));
		Button upgradeDamage = null;
		for (Playable p : ui()) {
			// The FactorIcon at texture position 1 is taken as the damage icon, which the damage
			// assertions confirm. The last match is kept.
			if (p instanceof FactorIcon && p.getSpriteModel().getTextureInfo().getPosition() == 1) {
				upgradeDamage = ((FactorIcon) p).getUpgradeButton();
			}
		}

		// more than 20 points: the game asks for the number
		game.tap(upgradeDamage);
		assertNotNull(game.textInput);
		game.answerTextInput("5");
		assertEquals(damage + 5, hero().getFactor(FactorType.DAMAGE));
		assertEquals(17, hero().getFactor(SpecificFactors.LEVEL_POINTS));

		// With 17 points left, which is not more than 20, a tap spends one point without asking.
		game.tap(upgradeDamage);
		assertEquals(damage + 6, hero().getFactor(FactorType.DAMAGE));
		assertEquals(16, hero().getFactor(SpecificFactors.LEVEL_POINTS));
	}

	@Test
	public void aMemberIsDetachedFromTheBackpackAfterTheQuestion() {
		ExUnit mage = joinMage();
		game.tap(button(SpecificPack.MAIN_BUTTONS, 0));
		for (Playable p : ui()) {
			// The mage's button is found by the identity of his sprite's TextureInfo, not by pack
			// and position.
			if (p instanceof Button && p.getSpriteModel().getTextureInfo() == mage.getSpriteModel().getTextureInfo()) {
				game.tap(p);
				break;
			}
		}
		// Button 3 of UI_CONTROLLS2 closes the backpack and shows the detach question. The
		// confirmation with button 0 of UI_CONTROLLS below makes the mage an NPC again, leaving
		// the hero alone in the team.
		game.tap(button(SpecificPack.UI_CONTROLLS2, 3));
		assertFalse(backpack.isVisible());
		assertTrue(texts().contains("DETACH_MEMBER"));
		game.tap(button(RpgPack.UI_CONTROLLS, 0));
		assertEquals(EntityTypeDefinitions.NPC_UNIT, mage.getType());
		assertEquals(1, scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size());
	}

	@Test
	public void aTapOnTheFarmerBringsTheHeroToHisChatAndTheQuestLogButtonListsTheQuest() throws Exception {
		// A tap on the farmer (201) sends the hero to him. The chat shows only once he is in close
		// range.
		game.tap(entity(201));
		assertTrue(playUntil(() -> texts().contains("Welcome, traveller! Wolves took my amulet in the woods south of here.")));
		assertTrue(Calculator.inCloseRange(hero(), entity(201)));
		// The first confirmation moves the chat on, and the second finishes quest 1.
		game.tap(button(RpgPack.UI_CONTROLLS, 0));
		assertTrue(texts().contains("I will bring it back."));
		game.tap(button(RpgPack.UI_CONTROLLS, 0));
		assertEquals(Arrays.asList(1), scenario.getFinishedQuests());

		// Button 2 of MAIN_BUTTONS lists the quest log, in which quest 1 now has its entry.
		game.tap(button(SpecificPack.MAIN_BUTTONS, 2));
		assertTrue(texts().contains("Find the farmer's amulet: wolves in the southern woods have it."));
	}

	@Test
	public void theMageJoinsAfterHisChatAndFollowsTheHero() throws Exception {
		scenario.finishQuest(1);
		final ExUnit mage = (ExUnit) entity(19);
		game.tap(mage);
		assertTrue(playUntil(() -> texts().contains("I am a mage of the white order. Let me travel with you.")));
		game.tap(button(RpgPack.UI_CONTROLLS, 0));
		game.tap(button(RpgPack.UI_CONTROLLS, 0));
		assertEquals(EntityTypeDefinitions.MY_UNIT, mage.getType());
		// The mage joins carrying item 8, the wand of quest 3.
		assertTrue(mage.hasItem(8));

		final V2d target = new V2d(22, 16);
		game.tapCell(target);
		// On failure the message prints both positions. The mage only has to come within distance
		// 3 of the target.
		assertTrue(hero().getPosition() + " " + mage.getPosition(), playUntil(() -> hero().getPosition().equals(target)
				&& Calculator.calcDistance(mage.getPosition(), target) < 3));
	}

	@Test
	public void theSignShowsItsTextFromSignsListWhenTheHeroReachesIt() throws Exception {
		// Walking onto the sign's cell (entity 500) makes its text appear as a notification.
		game.tapCell(entity(500).getPosition());
		assertTrue(playUntil(() -> game.notifications.contains("West: the farm. East: the portal to the eastern fields.")));
	}

	/** Whether the last frame drew the hero with the work art of the folder (Mining/, Felling/). */
	private boolean drawnWorking(String art) {
		// Reads the pack of the hero's current texture. The pack must both have a name starting
		// with the folder and be loaded.
		Pack pack = hero().getSpriteModel().getTextureInfo().getPack();
		return pack.getName().startsWith(art) && pack.isLoaded() == TextureState.LOADED;
	}

	@Test
	public void workingAPileWithAPickaxeOrATreeWithAnAxeFillsTheGravepack() throws Exception {
		// One frame is drawn before the work, so the frames that follow draw the hero's sprite.
		game.draw();
		// Items 33 and 34 are put in the backpack before either work starts, so mining and felling
		// can both begin.
		backpack.addItem(33);
		backpack.addItem(34);
		final Entity pile = entity(700);
		game.tapCell(pile.getPosition());
		// The first tap only walks. The second tap on the same cell, once the hero has stopped
		// next to the pile, starts the work.
		assertTrue(playUntil(() -> Calculator.inCloseRange(hero(), pile) && hero().getUnitState() == UnitStateDefinitions.STOP));
		game.tapCell(pile.getPosition());
		assertEquals(WorkType.MINING, hero().getWorkType());
		assertTrue(drawnWorking("Mining/"));
		// 18 s of work yields exactly one item, which is one of the three listed.
		game.passTime(18000);
		ArrayList<Integer> mined = scenario.getGravepack().getAllItems();
		assertEquals(mined + "", 1, mined.size());
		assertTrue(mined + "", Arrays.asList(295, 432, 433).contains(mined.get(0)));

		final V2d tree = new V2d(3, 8);
		game.tapCell(tree);
		assertTrue(playUntil(() -> Calculator.calcDistance(hero().getPosition(), tree) < 3 && hero().getUnitState() == UnitStateDefinitions.STOP));
		game.tapCell(tree);
		assertEquals(WorkType.FELLING, hero().getWorkType());
		assertTrue(drawnWorking("Felling/"));
		game.passTime(18000);
		ArrayList<Integer> felled = scenario.getGravepack().getAllItems();
		// The felled item is appended after the mined one, at index 1.
		assertEquals(2, felled.size());
		assertTrue(felled + "", Arrays.asList(257, 434).contains(felled.get(1)));
	}

	@Test
	public void aTapOnAFarTreeSendsEachMemberToAFreeCellOnHisSideOfIt() throws Exception {
		ExUnit mage = joinMage();
		// The mage is placed at 3,4, below the tree at 3,8, and the hero stays where the game put
		// him. Each is sent to a free cell on his own side: the mage to 3,7, the hero to 4,9.
		mage.teleport(new V2d(3, 4));
		game.tapCell(new V2d(3, 8));
		// goToPosition is private to Unit, so it is read by reflection.
		Field goTo = Unit.class.getDeclaredField("goToPosition");
		goTo.setAccessible(true);
		assertEquals(new V2d(4, 9), goTo.get(hero()));
		assertEquals(new V2d(3, 7), goTo.get(mage));
	}

	@Test
	public void theToolboxLetsTheMageCastHealingAndAManaPotionFillHisMana() {
		WhiteMage mage = (WhiteMage) joinMage();
		int maxMana = mage.getFactor(SpecificFactors.MAX_MANA);
		backpack.addItem(92);
		backpack.addItem(21);
		hero().setLife(30);
		// Button 4 of MAIN_BUTTONS opens the toolbox, where tapping an item view uses it through
		// the mage.
		game.tap(button(SpecificPack.MAIN_BUTTONS, 4));

		game.tap(itemView(92));
		assertTrue(hero().getLife() > 30);
		assertTrue("15 spent", mage.getFactor(SpecificFactors.MANA) < maxMana);
		game.tap(itemView(21));
		assertTrue("filled up to his max", mage.getFactor(SpecificFactors.MANA) >= maxMana);
		// The mana potion (21) is used up, while the healing item (92) stays in the backpack.
		assertEquals(Arrays.asList(92), backpack.getItems());

		// mana that regenerates up to the max fills the mana bar, for a max raised by level points
		mage.setFactor(SpecificFactors.MAX_MANA, 100);
		// Mana is set just under the max. For a max of 120, for example, it is 120 - (int) (3.0 +
		// 1) = 116, and one regeneration event must bring it exactly to the max and the bar to its
		// top texture.
		mage.setFactor(SpecificFactors.MANA, mage.getMaxMana() - (int) (0.025d * mage.getMaxMana() + 1));
		mage.onEvent(GameEvent.manaRegenerateEvent);
		assertEquals(mage.getMaxMana(), mage.getFactor(SpecificFactors.MANA));
		ManaBar bar = ReflectionHelpers.getField(mage, "manaBar");
		assertEquals(ManaBar.MAX_LEVEL, bar.getSpriteModel().getTextureNumber());

		// once the mage has left the team, nobody casts
		game.tap(button(SpecificPack.MAIN_BUTTONS, 4));
		mage.changeType(EntityTypeDefinitions.NPC_UNIT);
		game.tap(button(SpecificPack.MAIN_BUTTONS, 4));
		game.tap(itemView(92));
		assertTrue(game.notifications.contains("ONLY_MAGE"));
	}

	@Test
	public void aTapOnTheMiniMapShowsTheWorldMapUntilTheNextTap() {
		// Button 0 of MAP_BORDER (the mini map) opens the world map with one playable marking the
		// hero, and shows only the user layer.
		game.tap(button(SpecificPack.MAP_BORDER, 0));
		Button worldMap = button(SpecificPack.WORLDMAP, 0);
		assertEquals("the hero's place on it", 1, worldMap.getContainedPlayables().size());
		assertTrue(scenario.getGameContext().getLayerManager().isShowOnlyUserLayer());

		game.tap(worldMap);
		assertFalse(ui().contains(worldMap));
		assertFalse(scenario.getGameContext().getLayerManager().isShowOnlyUserLayer());
	}

	@Test
	public void equipChecksClassLevelAndTwoHands() {
		// isValidItem is asked only while the backpack is shown. The backpack is closed and shown
		// again after each change to the hero so the check sees his new level and items.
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
		// The ENTER action on entity 310 opens its shop, which is held in the scenario's private
		// openedShop field.
		scenario.onEntityAction(EntityActionDefinitions.ENTER, entity(310));
		Field f = Scenario.class.getDeclaredField("openedShop");
		f.setAccessible(true);
		RpgShop opened = (RpgShop) f.get(scenario);
		assertNotNull(opened);

		Item sword = scenario.getItemManager().createItemById(4); // price 60, sell ratio 1.0
		// Side 0 is the shop's offer, which the player buys for gold. Side 1 is the player's item,
		// which the shop buys back.
		opened.itemClicked(new ItemView(scenario.getGameContext(), sword), 0);
		clickActionButton();
		// 30 gold is less than the sword's 60, so the gold stays at 30 and NOT_ENOUGH_MONEY is
		// notified.
		assertEquals(30, backpack.getGold());
		assertTrue(game.notifications.contains("NOT_ENOUGH_MONEY"));

		Item potion = scenario.getItemManager().createItemById(20); // price 10
		opened.itemClicked(new ItemView(scenario.getGameContext(), potion), 0);
		clickActionButton();
		assertEquals(20, backpack.getGold());
		assertEquals(Arrays.asList(20), backpack.getItems());

		opened.itemClicked(new ItemView(scenario.getGameContext(), potion), 1); // buy ratio 0.5
		clickActionButton();
		// The potion sells back at 10 * 0.5 = 5, so the gold goes from 20 to 25 and the backpack
		// empties.
		assertEquals(25, backpack.getGold());
		assertTrue(backpack.getItems().isEmpty());
	}

	private void clickActionButton() {
		// The loop walks a copy because a click may change the popup layer's list.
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
		// With an empty backpack nothing is crafted and nothing is added.
		assertTrue(backpack.getItems().isEmpty());
		backpack.addItem(433);
		backpack.addItem(433);
		backpack.addItem(434);
		craft.craftItem(32);
		// Both 433 items are used up, 434 is left, and the crafted 32 is appended after it.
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
		// The backpack starts without gold, so all 50 come from the quest's reward, along with 100
		// xp for the hero and item 20 into the gravepack.
		assertEquals(50, backpack.getGold());
		assertEquals(xp + 100, hero().getXp());
		assertEquals(Arrays.asList(20), scenario.getGravepack().getAllItems());
		// Finishing quest 2 removes the log entry that quest 1 added.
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
		// The door refuses entry without the key and drops nothing.
		assertFalse(door.enter(scenario));
		assertTrue(scenario.getGravepack().getAllItems().isEmpty());

		assertTrue(chest.enter(scenario));
		assertFalse("a chest opens once", chest.enter(scenario));
		// The key (67) that the chest dropped is taken from the gravepack into the backpack, which
		// lets the door open.
		game.tap(itemView(67));
		assertTrue(door.enter(scenario));
		assertTrue(scenario.getGravepack().getAllItems().contains(13));
		// Both opened buildings are recorded as level.x.y strings.
		assertTrue(scenario.getOpenedChests().containsAll(Arrays.asList("0.0.12.12", "0.0.17.26")));
	}

	@Test
	public void portalNeedsTheHeroLevelOfTheList() {
		Building portal = (Building) entity(600);
		// At level 1 the portal refuses entry, keeps level 0.0 and notifies PORTAL_LEVEL_LIMIT.
		assertFalse(portal.enter(scenario));
		assertEquals("0.0", game.controller.getCurrentLevelName());
		assertTrue(game.notifications.contains("PORTAL_LEVEL_LIMIT"));

		hero().upgradeLevel();
		portal.enter(scenario);
		// After one upgrade the portal is entered, and running the game moves the team to 1.0,
		// where the hero keeps level 2 and lands at 7,18.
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
		// The potion brings life from 30 to 70 and is taken from the backpack.
		assertEquals(70, hero().getLife());
		assertTrue(backpack.getItems().isEmpty());
	}

	@Test
	public void boughtItemsAreAppliedAtTheStartOnce() throws Exception {
		// Codes are separated by colons. They are read by the new game started next on the same
		// settings.
		game.files.saveSetting("consumed_inapp_items", "extra_gold:item_15:extra_level");
		TestGame bought = TestGame.start(true, "auto");
		ExUnit hero = (ExUnit) bought.scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).get(0);
		assertEquals(100000, bought.scenario.getBackpack().getGold());
		assertEquals(Arrays.asList(15), bought.scenario.getBackpack().getItems());
		assertEquals(2, hero.getLevel());
		// After they are applied, the setting is left as an empty string. The default "x" would
		// show if it had been removed instead.
		assertEquals("", bought.files.readSetting("consumed_inapp_items", "x"));
	}
}
