/*
 * Reads crafting recipes from an asset file when constructed, into two maps: items by id, and
 * lists of ids by category name. getItems flattens the requested categories into one list of
 * items, and getItem looks one up by id. In RPG mode, loading raises every chance to at least 200
 * and getItems remaps category requests.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class Crafting {

    private HashMap<Integer, CraftedItem> items = new HashMap<Integer, CraftedItem>();
    private HashMap<String, ArrayList<Integer>> categories = new HashMap<String, ArrayList<Integer>>();
    private GameContext ctx;

    public Crafting(GameContext ctx) {
        this.ctx = ctx;
        loadItems();
    }

    /**
     * In RPG mode only "magic" and "normal" are honoured, each expanding to itself plus its
     * "_high" variant; for example ["normal","other"] becomes ["normal","normal_high"]. Every
     * resulting name must be a loaded category, because a missing one gives null and the inner
     * loop throws. An item listed under two requested categories appears twice in the result.
     */
    public ArrayList<CraftedItem> getItems(ArrayList<String> categoryNames) {
        if (LogicGS.gameType == GAME.RPG) {
            ArrayList<String> list = new ArrayList<String>();
            if (categoryNames.contains("magic")) {
                list.add("magic");
                list.add("magic_high");
            }
            if (categoryNames.contains("normal")) {
                list.add("normal");
                list.add("normal_high");
            }
            categoryNames = list;
        }
        ArrayList<CraftedItem> result = new ArrayList<CraftedItem>();
        for (int i = 0; i < categoryNames.size(); i++) {
            ArrayList<Integer> list = categories.get(categoryNames.get(i));
            for (int j = 0; j < list.size(); j++) {
                result.add(items.get(list.get(j)));
            }
        }
        return result;
    }

    private void loadItems() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(LogicGS.CRAFT_LIST_FILE)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line has comma-separated categories, id, chance, then key:value element
                // pairs, all space-separated. For example, "magic,normal 5 150 3:2" gives item 5
                // with chance 150 (200 in RPG) and elements {3=2}, listed in both categories.
                String[] list = line.split(" ");
                String[] categoryNames = list[0].split(",");
                int id = Integer.parseInt(list[1]);
                int chance = Integer.parseInt(list[2]);
                if (LogicGS.gameType == GAME.RPG && chance < 200) {
                    chance = 200;
                }
                CraftedItem ci = new CraftedItem();
                ci.id = id;
                ci.chance = chance;
                ci.elements = new HashMap<Integer, Integer>();
                for (int i = 3; i < list.length; i++) {
                    String[] elements = list[i].split(":");
                    ci.elements.put(Integer.valueOf(elements[0]), Integer.valueOf(elements[1]));
                }
                // A repeated id replaces the earlier item, yet the id is appended to its
                // categories again.
                items.put(id, ci);
                for (int i = 0; i < categoryNames.length; i++) {
                    String name = categoryNames[i];
                    if (!categories.containsKey(name)) {
                        categories.put(name, new ArrayList<Integer>());
                    }
                    categories.get(name).add(id);
                }
            }
        } catch (Exception ex) {
            L.error(this, "Error loading crafting items", ex);
            ex.printStackTrace();
        } finally {
            IOUtil.closeQuietly(reader);
        }
    }

    public CraftedItem getItem(int id) {
        return items.get(id);
    }

}
