package com.pelnonor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.util.FilesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The data lists that ship in assets parse with the game's own loaders, and what they name exists. */
@RunWith(RobolectricTestRunner.class)
public class RpgDataTest {

	private final FilesManagerImpl files = new FilesManagerImpl(RuntimeEnvironment.getApplication());

	/**
	 * Reads a list as UTF-8, skipping empty lines and lines starting with "#". The separator is a
	 * regular expression for String.split, which drops trailing empty fields.
	 */
	private List<String[]> rows(String asset, String separator) throws Exception {
		InputStream is = files.openAssetsInputStream(asset);
		// A missing asset fails with its name as the message.
		assertNotNull(asset, is);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		List<String[]> rows = new ArrayList<String[]>();
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.length() > 0 && !line.startsWith("#")) {
				rows.add(line.split(separator));
			}
		}
		reader.close();
		return rows;
	}

	@Test
	public void theOlderQuestParserKeepsTheNpcName() {
		// Every asset key returns the same three lines, so the parser sees one quest, with id 1.
		FilesManager quest = new FilesManagerImpl(RuntimeEnvironment.getApplication()) {
			@Override
			public InputStream openAssetsInputStream(String key) {
				return new ByteArrayInputStream("id 1\nnpc_name Farmer\nxp 10\n".getBytes());
			}
		};
		assertEquals("Farmer", com.solsadex.game.model.entities.Quest.readQuests(null, "201", null, quest).get(0).getNpcName());
	}

	@Test
	public void shippedListsParseAndNameExistingItems() throws Exception {
		// gameType is static, so it stays RPG for later tests in the same JVM.
		LogicGS.gameType = GAME.RPG;
		GameContext ctx = new GameContext(new GameControllerStub(), new GameListenerStub() {
			@Override
			public FilesManager getFilesManager() {
				return files;
			}
		});
		ItemManager items = new ItemManager(files, "");
		Set<Integer> ids = new HashSet<Integer>();
		for (String[] row : rows("items.list", "\t")) {
			int id = Integer.parseInt(row[0]);
			Item item = items.createItemById(id);
			assertEquals(id, item.getId());
			// Only the unknown item may have the type EMPTY.
			assertTrue(row[0], id == Item.UNKNOWN_ITEM_ID || item.getType() != ItemType.EMPTY);
			// The fifth column holds space-separated parameters: "2 7" gives two, and a row with
			// no fifth column gives none.
			assertEquals(row[0], row.length > 4 ? row[4].split(" ").length : 0, item.getParams().size());
			ids.add(id);
		}
		// items the code names itself
		List<Integer> named = new ArrayList<Integer>(Arrays.asList(3, 67, 257, 432, 433, 434, 90, 91, 92, 94, 203));
		for (Scenario.SpecialItems s : Scenario.SpecialItems.values()) {
			named.add(s.id);
		}
		// Ids of 0 or below are left out of the named ones.
		for (SpecialItems s : SpecialItems.values()) {
			if (s.id > 0) {
				named.add(s.id);
			}
		}
		assertTrue(ids.containsAll(named));
		// A negative id yields an item that does not exist, instead of throwing.
		assertFalse(items.createItemById(-5).exists());
		for (int i = 0; i < 20; i++) {
			assertTrue(ids.contains(items.getRandomItem().getId()));
		}

		DropsManager drops = new DropsManager(ctx);
		for (String[] row : rows("drop.list", "\t")) {
			Map<Integer, Integer> chances = drops.getDropChancesForEntity(Integer.parseInt(row[0]));
			// There is one chance per listed item. An item listed twice in the second column
			// collapses in the map and fails the size check.
			assertEquals(row[1].split(" ").length, chances.size());
			assertTrue(ids.containsAll(chances.keySet()));
		}

		Crafting crafting = new Crafting(ctx);
		List<CraftedItem> crafted = crafting.getItems(new ArrayList<String>(Arrays.asList("normal", "magic")));
		// craft.list has one row per crafted item, leaving out comments and blank lines.
		assertEquals(rows("craft.list", " ").size(), crafted.size());
		for (CraftedItem c : crafted) {
			assertTrue(ids.contains(c.id));
			assertTrue(ids.containsAll(c.elements.keySet()));
		}

		// The static flag is cleared before each QuestManager is built, so each one reads the
		// files it is given.
		QuestManager.loaded = false;
		QuestManager quests = new QuestManager(null, files, Locale.ENGLISH);
		for (String npc : files.dirList("quests")) {
			for (Quest quest : quests.getQuests(npc)) {
				assertNotNull(quest.getSentences(LogicGS.DEFAULT_LANG));
				assertTrue(ids.containsAll(quest.getItems()));
				for (ItemCount needed : quest.getNeededItems()) {
					assertTrue(ids.contains(needed.itemId));
				}
			}
		}
		// NPC 201 has exactly two quests in the base files.
		assertEquals(2, quests.getQuests("201").size());
		QuestManager.loaded = false;
		quests = new QuestManager(null, new FilesManagerImpl(RuntimeEnvironment.getApplication()) {
			@Override
			public InputStream openAssetsInputStream(String path) {
				// a translation naming quests the base files lack around one they have
				return !path.equals("translations/de/quests/201") ? super.openAssetsInputStream(path)
						: new ByteArrayInputStream("id 99\nchat_npc Hallo\nid 1\nchat_npc Guten Tag\nid 98\n".getBytes());
			}
		}, Locale.GERMAN);
		// The translated sentence of quest 1 is used even though the translation also names quests
		// 99 and 98.
		assertEquals("Guten Tag", quests.getQuest(1).getSentences(Locale.GERMAN).get(0).getText());

		List<String> levels = new ArrayList<String>();
		for (String map : files.dirList("maps")) {
			if (map.endsWith(".level")) {
				String level = map.replace(".level", "");
				levels.add(level);
				SpecificGameLevel gameLevel = SpecificGameLevel.readGameLevel(files.openAssetsInputStream("maps/" + map));
				assertFalse(gameLevel.getEntities().isEmpty());
				for (EntityVO e : gameLevel.getEntities()) {
					assertTrue(e.getPosition().getX() >= 0 && e.getPosition().getY() >= 0);
				}
				int chests = 0;
				for (String[] row : rows("chests.list", "\t")) {
					// The prefix includes the dot: for level "0.0" it is "0.0.", so rows of a
					// level such as "0.01" are not counted.
					chests += row[0].startsWith(level + ".") ? 1 : 0;
				}
				ChestManager chestManager = new ChestManager(ctx, level);
				assertEquals(chests, chestManager.getAllChests().size());
				assertTrue(ids.containsAll(chestManager.getAllChests().values()));
			}
		}
		// Exactly two levels ship.
		assertEquals(new HashSet<String>(Arrays.asList("0.0", "1.0")), new HashSet<String>(levels));
		for (String[] row : rows("portals.list", "\t")) {
			// The target's first two dot-separated parts name the level: "1.0.5" points to "1.0".
			// A target with fewer than two parts throws.
			String[] to = row[1].split("\\.");
			assertTrue(row[1], levels.contains(to[0] + "." + to[1]));
		}
		// Built only to show that the shipped portal and sign data load without an exception.
		new PortalsManager(ctx);
		new SignManager(ctx, "0.0", LogicGS.DEFAULT_LANG);

		for (String shop : files.dirList("shops")) {
			// A null shop fails with the shop's name as the message.
			ShopContent content = ShopContent.getShop(shop, items, ctx);
			assertNotNull(shop, content);
			assertTrue(ids.containsAll(content.getSellItems()));
		}
	}
}
