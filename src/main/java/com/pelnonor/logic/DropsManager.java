/*
 * Loads per-model drop tables from a tab-separated asset file and rolls them to pick which item
 * ids a model yields. Each entry holds a chance, an item id and optional quest conditions.
 * getDropForEntity rolls each entry against RandomGenerator and a given list of finished quest
 * ids. getDropChancesForEntity reports one chance per item without rolling. The map is filled only
 * in the constructor.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class DropsManager {
	
	private HashMap<Integer, ArrayList<Drop>> dropItems = new HashMap<Integer, ArrayList<Drop>>();
	
	public DropsManager(GameContext context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getFilesManager().openAssetsInputStream(LogicGS.DROP_LIST_FILE)));
			String line;
			while ((line = reader.readLine()) != null) {
				String [] list = line.split("\t");
				int model = Integer.valueOf(list[0]);
				// A repeated model line replaces the earlier list rather than adding to it.
				dropItems.put(model, new ArrayList<Drop>());
				// Entries are space-separated chance:item[:finished-notFinished] tokens. For
				// example, "5:40:3-7" gives item 40 with chance 5 (raised to 10 in RPG), dropped
				// only if quest 3 is finished and quest 7 is not. A missing quest id stays 0,
				// meaning no condition.
				String [] data = list[1].split(" ");
				for (int i = 0; i < data.length; i++) {
					String [] split = data[i].split(":");
					int chance = Integer.valueOf(split[0]);
					int itemid = Integer.valueOf(split[1]);
                    if (LogicGS.gameType == GAME.RPG) {
                        if (chance < 10) {
                            chance = 10;
                        }
                    }

                    int finishedQuest = 0, notFinishedQuest = 0;
					if (split.length > 2) {
						String [] quests = split[2].split("-");
						finishedQuest = Integer.valueOf(quests[0]);
						if (quests.length > 1) {
							notFinishedQuest = Integer.valueOf(quests[1]);
						}
					}
					Drop drop = new Drop(chance, itemid, finishedQuest, notFinishedQuest);
					dropItems.get(model).add(drop);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			L.error(this, "exception", ex);
		} finally {
			IOUtil.closeQuietly(reader);
		}
	}
	
	public ArrayList<Integer> getDropForEntity(int model, ArrayList<Integer> finishedQuests) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (dropItems.containsKey(model)) {
			ArrayList<Drop> list = dropItems.get(model);
			for (int i = 0; i < list.size(); i++) {
				Drop drop = list.get(i);
				// An item already dropped is skipped before rolling, so each id appears at most
				// once. An entry passes when its chance exceeds RandomGenerator.nextInt(1000), so
				// a larger chance passes more often; its quest conditions are checked afterwards.
				if (!result.contains(drop.getItemId()) && drop.getChance() > RandomGenerator.nextInt(1000)) {
					boolean ok = true;
					if (drop.getFinishedQuest() > 0) {
						if (!finishedQuests.contains(drop.getFinishedQuest())) {
							ok = false;
						}
					}
					if (drop.getNotFinishedQuest() > 0) {
						if (finishedQuests.contains(drop.getNotFinishedQuest())) {
							ok = false;
						}
					}
					if (ok) {
						result.add(drop.getItemId());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Keeps the first chance seen for each item id and ignores quest conditions. Returns an empty
	 * map for an unknown model.
	 */
	public HashMap<Integer, Integer> getDropChancesForEntity(int model) {
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
		ArrayList<Drop> list = dropItems.get(model);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Drop drop = list.get(i);
				if (!result.containsKey(drop.getItemId())) {
					result.put(drop.getItemId(), drop.getChance());
				}
			}
		}
		return result;
	}
	
	/**
	 * One row of a drop table, fixed after construction; a quest id of 0 turns that condition off.
	 */
	class Drop {
		
		private int chance;
		private int itemId;
		private int finishedQuest;
		private int notFinishedQuest;
		
		public Drop(int chance, int itemId, int finishedQuest, int notFinishedQuest) {
			this.chance = chance;
			this.itemId = itemId;
			this.finishedQuest = finishedQuest;
			this.notFinishedQuest = notFinishedQuest;
		}
		
		public int getChance() {
			return chance;
		}
		
		public int getItemId() {
			return itemId;
		}
		
		public int getFinishedQuest() {
			return finishedQuest;
		}
		
		public int getNotFinishedQuest() {
			return notFinishedQuest;
		}
		
	}

}
