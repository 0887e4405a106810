/*
 * Describes an item definition: id, texture slot, type, name, description, outfit string and a map
 * of ItemParam values. Items compare and test equal by id alone. An id equal to UNKNOWN_ITEM_ID
 * marks a placeholder, which exists() reports as false. Only name and description can change after
 * construction.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public class Item implements Comparable<Item> {
	
	/**
	 * Evaluated once when Item is initialized, so it reflects LogicGS.gameType at that moment: -1
	 * under OMEGA, otherwise 226.
	 */
	public static final int UNKNOWN_ITEM_ID = LogicGS.gameType == GAME.OMEGA ? -1 : 226;
	private int id;
	private int texturePosition;
	private ItemType type;
	private String name;
	private HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();
	private String description;
	private String outfit;
		
	public Item(int id, int pos, ItemType type, String name, HashMap<ItemParam, Integer> list, String description, String outfit) {
		this.id = id;
		this.texturePosition = pos;
		this.type = type;
		this.name = name;
		this.params = list;
		this.description = description;
		this.outfit = outfit;
	}
	
	/**
	 * The copy shares the same params map, so a change to params made through one item shows in
	 * the other.
	 */
	@Override
	public Item clone() {
		return new Item(id, texturePosition, type, name, params, description, outfit);
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public ItemType getType() {
		return type;
	}
	
	/**
	 * Throws NullPointerException when the param is absent, because the null is unboxed to int, so
	 * check hasParam first.
	 */
	public int getParam(ItemParam paramId) {
		return params.get(paramId);
	}
	
	public boolean hasParam(ItemParam paramId) {
		return params.containsKey(paramId);
	}

	/**
	 * Orders items ascending by id.
	 */
	@Override
	public int compareTo(Item arg0) {
		return getId() - arg0.getId();
	}
	
	public int getTexturePosition() {
		return texturePosition;
	}
	
	public boolean exists() {
		return id != UNKNOWN_ITEM_ID;
	}
	
	@Override
	public boolean equals(Object obj) {
		return ((Item) obj).getId() == getId();
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getOutfit() {
		return outfit;
	}
	
	public void useIt() {}
	
	public HashMap<ItemParam, Integer> getParams() {
		return params;
	}
	
	public int getCount() {
		return 1;
	}
	
}
