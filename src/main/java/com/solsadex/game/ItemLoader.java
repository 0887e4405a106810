/*
 * Parses the tab-separated items.list asset into a map of items keyed by id, one Item per line.
 * Each line gives an id, a texture index, an ItemType name, a fourth text column, optional
 * space-separated PARAM:value pairs and an optional description. Any exception ends the read and
 * is logged, so the returned map holds only the lines parsed before the failure.
 */
package com.solsadex.game;

import com.solsadex.game.model.entities.Item;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.view.texture.TextureInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ItemLoader {

	private GameContext ctx;

	public ItemLoader(GameContext gameContext) {
		this.ctx = gameContext;
	}

	/**
	 * A later line with the same id replaces the earlier item in the map.
	 */
	public HashMap<Integer, Item> loadItems() {
		HashMap<Integer, Item> items = new HashMap<Integer, Item>();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(
					"items.list")));
			while (true) {
				String strLine = in.readLine();
				if (strLine == null)
					break;
				String[] itemInfo = strLine.split("\t");
				int id = Integer.parseInt(itemInfo[0]);
				ItemType type = ItemType.valueOf(itemInfo[2]);
				HashMap<ItemParam, Integer> paramsMap = new HashMap<ItemParam, Integer>();
				int value;
				// The params column is optional; a line with only four columns gets an empty
				// params map.
				if (itemInfo.length > 4) {
					String[] params = itemInfo[4].split(" ");
					for (int i = 0; i < params.length; i++) {
						String[] s = params[i].split(":");
						ItemParam param = ItemParam.valueOf(s[0]);
						if (param == ItemParam.SUBTYPE) {
							// SUBTYPE holds a WeaponType name and is stored as its ordinal, so
							// reordering WeaponType changes these values.
							value = WeaponType.valueOf(s[1]).ordinal();
						} else if (param == ItemParam.WORK_TYPE) {
							value = 0; // the work type value is not stored
						} else {
							value = Integer.valueOf(s[1]);
						}
						paramsMap.put(param, value);
					}
				}
				String description = "";
				if (itemInfo.length > 5) {
					// Turns each two-character sequence backslash-n into a real line break.
					description = itemInfo[5].replace("\\n", "\n");
				}
				// Indices from 256 up go to the ITEMS2 pack rebased to zero, so 300 becomes ITEMS2
				// frame 44; lower indices stay in ITEMS.
				int p=Integer.valueOf(itemInfo[1]);
				Item item = new Item(ctx, id ,new TextureInfo(p>=256 ? SpecificPack.ITEMS2 : SpecificPack.ITEMS, p>=256 ? p-256 : p),
						type, itemInfo[3], paramsMap, description);
				items.put(id, item);
			}
		} catch (Exception e) {
			L.error(this, "Error loading entities", e);
			e.printStackTrace();
		} finally {
			// Runs even when opening the asset failed and in is still null.
			IOUtil.closeQuietly(in);
		}
		return items;
	}

}
