/*
 * Texture frame indices grouped by use: dialog buttons, item actions, badges, stat icons, shadows
 * and UI controls. Values repeat across groups, so each one has meaning only with the pack it is
 * paired with, as SHADOW and CLOSE are paired with UI_CONTROLLS.
 */
package com.pelnonor.commons;

public interface RpgCategory {

    public static final int OK = 0, CANCEL = 1, NEXT = 2; 
	
	public static final int BUY_ITEM = 0, SELL_ITEM = 1, CRAFT_ITEM = 2, DROP_ITEM = 3, EQUIP_ITEM = 4,
			UNEQUIP_ITEM = 5, STORE_ITEM = 6, TAKE_ITEM = 7;	 
	public static final int UPGRADE_AVAILABLE = 0, EXCLAMATION = 3;
	
	public static final int ARM_ICON = 0, STR_ICON = 1, DEX_ICON = 2, MAN_ICON = 3;
	public static final int MEDIUM_SHADOW = 15, LIGHT_SHADOW = 6, SHADOW = 7;
	
	public static final int QUESTION = 1, TARGET = 10, ARROW_LEFT = 3, BACKPACK = 12, CLOSE = 11;
	
	public static final int SPELL_READY = 2;
	
	public static final int STORAGE = 13;
	
	public static final int PREVIOUS_PAGE = 5, NEXT_PAGE = 4;
	
	public static final int ZOOM_IN = 8, ZOOM_OUT = 9, CLEAR = 14;

}
