/*
 * Holds game-wide constants: property key strings, file names, timings and sizes, plus two mutable
 * flags. DEBUG starts false. It is overwritten once, when GS initializes, from a static boolean
 * DEBUG field of SpecificGS if that class can be loaded; otherwise it stays false.
 */
package com.solsadex.game;

import com.solsadex.game.util.L;

import java.lang.reflect.Field;

/**
 * class with game constants
 */
public final class GS {
	
	public static final int CLICK_VIBRATE = 20;
	
	public static final boolean SHOW_DEBUG_MESSAGES = false; 

	public static final String FONT_PATH = "fonts/celtichd.ttf";
	
	public static final String SAVE_SLOT = "save_slot";
	public static final String SERVER_ADDRESS = "server_address";
	public static final String FB_SHARED = "FB_SHARED";
	public static final String PROMOCODE = "promocode";
	public static final String AVAILABLE_MAPS = "AVAILABLE_MAPS";
	public static final String GAME_TYPE = "game_type";
	public static final String LEVEL_PROPERTY = "level";
	public static final String MIN_VERSION = "min_version";
	public static final String NEW_GAME_PROPERTY = "new_game";
	public static final String AUTO_SAVE_PROPERTY = "auto_save";
	public static final String ERROR_MESSAGE = "error_message";
	public static final String REFERRAL_FILE = "refferal";
	public final static String PLAYER_RECOMMENDATION = "player_recommendation";
	public final static String LAST_UNLOCKED_MAP = "last_unlocked_map";
	public final static String CONSUMED_INAPP_ITEMS = "consumed_inapp_items";
	public static final String LAST_FULLSCREEN_PROVIDER = "last_fullscreen_provider";
	public static final String SHOW_ADS = "SHOW_ADS";
	public static final String PURCHASABLE_ITEMS = "purchasable_items";
	
	public static final int DEATH_TIME = 3000;
	
	public static final int TILE_SIZE = 32;

	public static final String UNITS_FACTORS_FILE = "units.factors";
	public static final String UNITS_LIST_FILE = "units.list";

	// timeout for medal shot - 5 second
	public static final long MEDAL_SHOT_TIME = 5000;
	
	public static final int NOTIFICATION_SHORT_TIME = 0;
	public static final int NOTIFICATION_LONG_TIME = 1;
	
	//if true - show fps on screen
	public static boolean SHOW_FPS = false;
	/**
	 * Not final, so the static block can assign it. Reading it is not a compile-time constant
	 * access, so it triggers GS initialization and always sees the looked-up value.
	 */
	public static boolean DEBUG = false;
	
	
	static {
		try {
			// getBoolean(null) reads a static field. Any exception is swallowed and DEBUG keeps
			// false: SpecificGS missing, no DEBUG field, a non-static or inaccessible field, or a
			// value not convertible to boolean.
			Field field = Class.forName("com.solsadex.game.SpecificGS").getDeclaredField("DEBUG");
			DEBUG = field.getBoolean(null);
		} catch (Exception e) {
		}
		// Runs whether or not the lookup succeeded, so the final DEBUG value is reported either
		// way.
		L.error(GS.class, "DEBUG = " + DEBUG);
	}

}
