/*
 * Reads chest loot tables from the "chests.list" asset into a map keyed by location, then rolls
 * them to create item instances for a chest. loadItems has to run before getChestContent, or every
 * location counts as unknown and gives an empty list.
 */
package com.solsadex.game;

import com.solsadex.game.model.entities.Item;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class ChestManager {
	/**
	 * Location mapped to (item id -> percent chance), as parsed from the asset.
	 */
	private HashMap<String, HashMap<Integer, Integer>> chests;
	private ItemManager itemManager;
	private GameContext ctx;

	public ChestManager(GameContext ctx, ItemManager itemManager) {
		chests = new HashMap<String, HashMap<Integer,Integer>>();
		this.ctx = ctx;
		this.itemManager = itemManager;
	}
	
	public HashMap<Integer,Item> loadItems(){
		HashMap<Integer,Item> items = new HashMap<Integer,Item>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("chests.list")));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				// Each line is "location<TAB>chance:itemId chance:itemId ...", so "cave\t25:7
				// 100:3" gives item 7 a 25 and item 3 a 100 chance; a repeated location replaces
				// its earlier entry, and a parse error ends reading but keeps what was stored.
				String[] line = strLine.split("\t");
				String location = line[0];
				String[] strItems = line[1].split(" ");
				chests.put(location, new HashMap<Integer, Integer>());
				for (int i = 0; i < strItems.length; i++) {
					String[] itemChance = strItems[i].split(":");
					int chance = Integer.valueOf(itemChance[0]);
					int itemId = Integer.valueOf(itemChance[1]);
					chests.get(location).put(itemId, chance);
				}
			}
		} catch (Exception e) {
			L.error(this, "Error loading entities", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}
		return items;
	}

	public ArrayList<Item> getChestContent(String location) {
		ArrayList<Item> retItems = new ArrayList<Item>();
		if(chests.containsKey(location)){
			HashMap<Integer, Integer> items = chests.get(location);
			for(Integer itemId : items.keySet()){
				// Each item rolls on its own against its chance, so one chest can yield several
				// items or none.
				if(RandomGenerator.nextInt(100) < items.get(itemId)){
					Item item = itemManager.createItemById(itemId);
					retItems.add(item);
				}
			}
			return retItems;
		}else{
			return retItems;
		}
	}
}
