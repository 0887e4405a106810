/*
 * An ItemView placeholder that holds an EMPTY item and has no drawable parts.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.solsadex.game.GameContext;

import java.util.HashMap;

public class EmptyItem extends ItemView {

	private static final HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();
	
	public EmptyItem(GameContext ctx) {
		super(ctx, new Item(0, 0, ItemType.EMPTY, "", params, "", null), true);
		// Clears the playables that the ItemView constructor added.
		playables.clear();
	}
	
	public ItemType getType() {
		return ItemType.EMPTY;
	}

}
