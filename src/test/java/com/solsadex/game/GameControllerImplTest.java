/*
 * Drives whole games through TestGame: a new game, the play-time clock of the stats, a save into
 * slot 2 read back into another scenario, and a teleport that changes the level while keeping the
 * team. TestGame.start(true, "auto") begins a new game, and start(false, "2") loads what was saved
 * in slot 2. Helpers find the hero as the player's unit with id 13 and turn every entity into a
 * sorted "id@position" list, so two scenarios can be compared whatever order their entity manager
 * keeps.
 */
package com.solsadex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.pelnonor.logic.ItemType;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** New game, save and load in a slot, level change with the team. */
@RunWith(RobolectricTestRunner.class)
public class GameControllerImplTest {

	/**
	 * Scans only MY_UNIT entities and returns the first with id 13, or null when there is none.
	 */
	private static ExUnit hero(Scenario scenario) {
		for (Entity e : scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT)) {
			if (e.getId() == 13) {
				return (ExUnit) e;
			}
		}
		return null;
	}

	/**
	 * Sorting makes the list independent of the manager's order, and duplicates are kept, so equal
	 * lists mean the same ids at the same positions.
	 */
	private static List<String> entityIds(Scenario scenario) {
		List<String> ids = new ArrayList<String>();
		for (Entity e : scenario.getEntityManager().getAllEntities()) {
			ids.add(e.getId() + "@" + e.getPosition());
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void newGameCreatesHeroWithItem3AndTheLevelEntities() throws Exception {
		TestGame game = TestGame.start(true, "auto");

		assertEquals("0.0", game.controller.getCurrentLevelName());
		ExUnit hero = hero(game.scenario);
		assertNotNull(hero);
		assertEquals(3, hero.getItem(ItemType.WEAPON).getId());
		// every entity of maps/0.0.level is on the map besides the hero
		int levelEntities = game.scenario.getGameLevel().getEntities().size();
		assertEquals(levelEntities + 1, game.scenario.getEntityManager().getAllEntities().size());
	}

	@Test
	public void restoredStatsKeepTheirPlayTimeAndEachUpdateAddsTheTimeSinceTheLast() throws Exception {
		SpecificGameStats stats = new SpecificGameStats();
		// The last argument restores 60000 ms of play time, which getTime reports unchanged before
		// any update.
		stats.updateAll(1, 2, 0, 0, 10, 0, 0, 60000);
		assertEquals(60000, stats.getTime());
		// The first updateTime below may add this 100 ms gap. Only the second update, made at
		// once, is required to add less than 50 ms.
		Thread.sleep(100);
		stats.updateTime();
		long played = stats.getTime();
		stats.updateTime();
		assertTrue(played + " then " + stats.getTime(), stats.getTime() - played < 50);
	}

	@Test
	public void saveInSlotLoadsBackTheSameGame() throws Exception {
		TestGame game = TestGame.start(true, "auto");
		Scenario scenario = game.scenario;
		scenario.getBackpack().changeGold(77);
		scenario.getBackpack().addItem(20);
		scenario.getBackpack().addItem(33);
		scenario.finishQuest(1);
		scenario.addQuestLog(1, "log");
		scenario.getOpenedChests().add("0.0.12.12");
		hero(scenario).setItem(scenario.getItemManager().createItemById(10));
		List<String> entities = entityIds(scenario);

		// Saving into slot 2 writes new_game as "false" and stores the level name under "level"
		// with the slot name appended.
		game.controller.save("2");
		assertEquals("false", game.files.readSetting("new_game", ""));
		assertEquals("0.0", game.files.readSetting("level2", ""));
		// The first controller is released before a second game is started on the same settings.
		game.controller.release();

		TestGame loaded = TestGame.start(false, "2");
		Scenario back = loaded.scenario;
		assertNotSame(scenario, back);
		assertEquals(77, back.getBackpack().getGold());
		assertEquals(Arrays.asList(20, 33), back.getBackpack().getItems());
		assertEquals(Arrays.asList(1), back.getFinishedQuests());
		assertTrue(back.getQuestLog().containsKey(1));
		assertEquals(Arrays.asList("0.0.12.12"), back.getOpenedChests());
		assertEquals(entities, entityIds(back));
		// The weapon 3 given at the start and the item 10 set before saving must both be back on
		// the hero.
		assertTrue(hero(back).hasItem(10) && hero(back).hasItem(3));
	}

	@Test
	public void levelChangeCarriesTheTeamOver() throws Exception {
		TestGame game = TestGame.start(true, "auto");
		Scenario first = game.scenario;
		first.getBackpack().changeGold(40);
		first.getBackpack().addItem(21);
		hero(first).setItem(first.getItemManager().createItemById(11));
		first.getGravepack().addItem(30);

		// The target reads as level "1.0" at cell 7,18, as the assertions below check.
		first.teleport("1.0.7.18");
		// Running the game carries out the pending level change, after which game.scenario refers
		// to a new scenario.
		game.run();

		Scenario second = game.scenario;
		assertNotSame(first, second);
		assertEquals("1.0", game.controller.getCurrentLevelName());
		ExUnit hero = hero(second);
		assertEquals(7, hero.getPosition().getX());
		assertEquals(18, hero.getPosition().getY());
		assertTrue(hero.hasItem(3) && hero.hasItem(11));
		assertEquals(40, second.getBackpack().getGold());
		assertEquals(Arrays.asList(21), second.getBackpack().getItems());
		// The gravepack's contents cross the level change as well as the backpack's.
		assertEquals(Arrays.asList(30), second.getGravepack().getAllItems());
		assertFalse(game.ended);
	}
}
