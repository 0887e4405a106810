/*
 * Holds int codes in groups marked by comments: tools, speed and later icons and click points.
 * Numbering restarts per group, so values overlap; for example SELECTOR and QUEST are both 2, and
 * SELECTED_UNIT and CLICK_OK_POINT are both 4. A number alone does not tell which constant
 * produced it.
 */
package com.solsadex.game;

public interface Category {	
	
	//TOOLS
	public static final int BACKPACK = 0;
	public static final int SAVE = 1;
	public static final int SELECTOR = 2;
	public static final int SELECT_ALL = 3;
	public static final int TOOLBOX = 4;
	
	//SPEED
	public static final int DOUBLE_SPEED = 0;
	public static final int NORMAL_SPEED = 1;
	
	public static final int QUEST = 2;
	public static final int DETACH = 3;
	public static final int SELECTED_UNIT = 4;
	
	public static final int CLICK_OK_POINT = 4;
	public static final int CLICK_BAD_POINT = 5;
	
	public static final int MEDAL = 6;
	
	
	/**
	 * Shares 3 with SELECT_ALL and DETACH.
	 */
	public static final int MAGIC_MISSLE1 = 3;
	
	public static final int CLICK_TALK_POINT = 8;
	public static final int CLICK_ENTER_POINT = 9;
	
	public static final int MAX_LIFE_ICON = 10;
	public static final int DAMAGE_ICON = 11;
	public static final int RANGE_ICON = 12;
	public static final int FREQUENCY_ICON = 13;
	
	public static final int MANA = 14;
	
}
