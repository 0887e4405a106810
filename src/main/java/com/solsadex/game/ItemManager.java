/*
 * Loads the item table once at construction and hands out a clone of the stored item for each id
 * requested.
 */
package com.solsadex.game;

import com.solsadex.game.model.entities.Item;

import java.util.HashMap;

public class ItemManager {

	private ItemLoader itemLoader;
	private HashMap<Integer, Item> items;

	public ItemManager(GameContext game) {
		itemLoader = new ItemLoader(game);
		items = itemLoader.loadItems();
	}

	/**
	 * An id not in the table makes get return null, and clone then throws NullPointerException.
	 */
	public Item createItemById(int id) {
		return items.get(id).clone();
	}

}
