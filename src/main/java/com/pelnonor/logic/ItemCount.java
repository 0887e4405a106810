/*
 * Mutable pair of an item id and a count.
 */
package com.pelnonor.logic;

public class ItemCount {

	public int itemId;
	public int count;
	
	public ItemCount(int id, int cnt) {
		itemId = id;
		count = cnt;
	}
	
}
