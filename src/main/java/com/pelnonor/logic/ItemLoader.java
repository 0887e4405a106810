package com.pelnonor.logic;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ItemLoader {

	private static final String ITEMS_LIST_FILE = "items.list";
	
	private FilesManager filesManager;
	
	public ItemLoader(FilesManager filesManager) {
		this.filesManager = filesManager;
	}
	
	/**
	 * Reads items.list first. For a language other than null, empty or "en", it then overlays
	 * names and descriptions from items/items_<lang>.list. On any error the failure is logged and
	 * the items read so far are returned.
	 */
	public HashMap<Integer, Item> loadItems(String lang) {
		HashMap<Integer, Item> items = new HashMap<Integer, Item>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream(ITEMS_LIST_FILE)));
			String line;
			while ((line = reader.readLine()) != null) {
				String [] list = line.split("\t");
				int id = Integer.parseInt(list[0]);
				int textureId = Integer.valueOf(list[1]);
				// An unknown type name leaves the item as EMPTY.
				ItemType type = ItemType.EMPTY;
				try {
					type = ItemType.valueOf(list[2]);
				} catch (Exception ex) {	}
				String name = list[3];
				HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();
				String outfit = null;
				if (list.length > 4) {
					String [] array = list[4].split(" ");
					for (int i = 0; i < array.length; i++) {
						try {
							String [] split = array[i].split(":");
							ItemParam param = ItemParam.valueOf(split[0]);
							int value;
							// SUBTYPE stores a WeaponType ordinal and WORK_TYPE stores a WorkType
							// id. OUTFIT keeps its text in outfit and stores 0.
							if (param == ItemParam.SUBTYPE) {
								value = WeaponType.valueOf(split[1]).ordinal();
							} else if (param == ItemParam.WORK_TYPE) {
								value = WorkType.valueOf(split[1]).getId();
							} else if (param == ItemParam.OUTFIT) {
								value = 0;
								outfit = split[1];
							} else {
								value = Integer.valueOf(split[1]);
							}
							// In RPG mode wands get no damage param
                            if (!(LogicGS.gameType == GAME.RPG &&
                                    type == ItemType.WEAPON &&
									params.containsKey(ItemParam.SUBTYPE) &&
									param == ItemParam.DAMAGE &&
                                    params.get(ItemParam.SUBTYPE) == WeaponType.WAND.ordinal())) {
                                // DAMAGE is dropped only when SUBTYPE came earlier on the same
                                // line.
                                params.put(param, value);
                            }
						} catch (Exception ex) {
							// A bad param is skipped, and the rest of the line still loads.
							ex.printStackTrace();
						}
					}
				}
				String description = "";
				if (list.length > 5) {
					// Outside MMO the SpecialItems.HAMMER item keeps an empty description.
					if (LogicGS.gameType == GAME.MMO || id != SpecialItems.HAMMER.id) {
						description = list[5].replace("\\n", "\n");
					}
				}
				Item item = new Item(id, textureId, type, name, params, description, outfit);
				items.put(id, item);
			}
			// This returns inside the try, so the finally still closes the reader.
			if (lang == null || lang.equals("en") || lang.equals("")) {
				return items;
			}
			IOUtil.closeQuietly(reader);
			reader = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream("items/items_" + lang + ".list")));
			while ((line = reader.readLine()) != null) {
				String [] list = line.split("\t");
				int id = Integer.parseInt(list[0]);
				Item item = items.get(id);
				// Ids not in items.list are ignored. A line without a description keeps the
				// English one.
				if (item != null) {
					String name = list[1];
					if (list.length > 2) {
						item.setDescription(list[2].replace("\\n", "\n"));
					}
					item.setName(name);
				}
			}
		} catch (Exception ex) {
			L.error(this, "Error loading entities", ex);
			ex.printStackTrace();
		} finally {
			IOUtil.closeQuietly(reader);
		}
		return items;
	}
	
}
