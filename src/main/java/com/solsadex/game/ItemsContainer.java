/*
 * Callback for an owner told which of its items was clicked.
 */
package com.solsadex.game;

import com.solsadex.game.model.entities.Item;

public interface ItemsContainer {

	void itemClicked(Item item);
	
}
