/*
 * Holds a character's stats, gold, carried item ids and equipped item ids, and keeps a free slot
 * count. show and update overwrite the state with outside values. addUnitItem and removeUnitItem
 * move equipped ids and adjust one stat by the item's bonus. soldItem drops an item id, frees a
 * slot and adds the price.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Backpack {
	
	protected int level;
	protected int xp;
	protected int xpLevel;
	protected int life;
	protected int maxLife;
	protected long gold;
	/**
	 * Lists of item ids; show replaces both with the caller's lists, so later changes made through
	 * either side are shared.
	 */
	protected ArrayList<Integer> itemIds = new ArrayList<Integer>();
	protected ArrayList<Integer> unitItemIds = new ArrayList<Integer>();
	protected int dexterity;
	private int damage;
	protected int mana;
	protected int levelPoints;
	protected int page;
	protected int capacity;
	protected int freeSpace;
	protected int armor;
	/**
	 * Stays -1 until setSecondWeapon stores an item id.
	 */
	protected int secondWeapon=-1;
	protected String userLogin; 
	protected boolean woman;
	
	public Backpack() {
		
	}
	
	public void setCapacity(int slots) {
		// Changing capacity resets the page index to 0.
		page=0;
		this.capacity=slots;
	}
	public void setFreeSpace(int freeSpace) {
		this.freeSpace=freeSpace;
	}
	public void decreaseFreeSpace() {
		this.freeSpace--;
	}
	public void increaseFreeSpace() {
		this.freeSpace++;
	}
	
	public boolean hasFreeSpace() {
		if(freeSpace>0)return true;
		
		return false;
	}
	public int getFreeSpace() {
		return freeSpace;
	}
	public void soldItem(int itemId, int price) {
		// Boxing the id makes ArrayList remove by value, not by index; freeSpace and gold are
		// updated whether or not the id was found.
		if( itemIds.contains(itemId) )itemIds.remove( new Integer( itemId ) );
		freeSpace++;
		gold+=price;
	}
	
	public void update(int life, int maxLife, long gold, int xp, int xpLevel) {
		this.life = life;
		this.maxLife = maxLife;
		this.gold = gold;
		this.xp = xp;
		this.xpLevel = xpLevel;
	}
	
	public void show(V2d screenSize, Tutorial tutorial, Gravepack gravepack, ArrayList<Integer> itemIds, ArrayList<Integer> unitItemIds, long gold, WeaponType characterClass, int level, int life, int maxLife, int xp, int xpLevel, int dexterity, int damage, int armor, int mana, int levelPoints, boolean woman, String userLogin) {

		this.level = level;
		this.life = life;
		this.maxLife = maxLife;
		this.xp = xp;
		this.xpLevel = xpLevel;
		this.gold = gold;
		// The lists are stored by reference, not copied.
		this.itemIds = itemIds;
		this.unitItemIds = unitItemIds;
		this.dexterity = dexterity;
		this.setDamage(damage);
		this.armor = armor; 
		this.mana = mana;
		this.levelPoints= levelPoints;
		this.woman= woman;
		this.userLogin = userLogin;
	}
	
	public ArrayList<Integer> getItems() {
		return itemIds;
	}
	public ArrayList<Integer> getUnitItems() {
		return unitItemIds;
	}
	public void addUnitItem(Item item) {
		// Only the first of DAMAGE, ARMOR, DEXTERITY and MANA that the item has is applied; e.g.
		// an item with DAMAGE 5 and ARMOR 3 adds 5 damage and no armor. removeUnitItem checks the
		// same order, so a matching add and remove cancel out.
		if(item.hasParam(ItemParam.DAMAGE)) this.damage+=item.getParam(ItemParam.DAMAGE);
		else if(item.hasParam(ItemParam.ARMOR)) this.armor+=item.getParam(ItemParam.ARMOR);
		else if(item.hasParam(ItemParam.DEXTERITY)) this.dexterity+=item.getParam(ItemParam.DEXTERITY);
		else if(item.hasParam(ItemParam.MANA)) this.mana+=item.getParam(ItemParam.MANA);
		unitItemIds.add(item.getId());
	}
	public void removeUnitItem(Item item) {
		if(item.hasParam(ItemParam.DAMAGE)) this.damage-=item.getParam(ItemParam.DAMAGE);
		else if(item.hasParam(ItemParam.ARMOR)) this.armor-=item.getParam(ItemParam.ARMOR);
		else if(item.hasParam(ItemParam.DEXTERITY)) this.dexterity-=item.getParam(ItemParam.DEXTERITY);
		else if(item.hasParam(ItemParam.MANA)) this.mana-=item.getParam(ItemParam.MANA);
		// Removes one occurrence by value; a duplicate id stays in the list.
		unitItemIds.remove(new Integer( item.getId() ) );
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long newValue) {
		gold = newValue;
	}
	public int getCapacity() {
		return capacity;
	}
	public int getDamage() {
		return damage;
	}
	protected void setDamage(int dmg) {
		damage=dmg;
	}
	public String getUserLogin() {
		return userLogin;
	}
	public int getArmor() {
		return armor;
	}
	
	public boolean isVisible() {
		return false;
	}

	public int getDexterity() {
		return dexterity;
	}

	public int getSecondWeapon() {
		return secondWeapon;
	}

	public void setSecondWeapon(int id) {
		secondWeapon=id;
	}
	
}
