/*
 * Gathers constants shared by the game logic (tile and backpack sizes, asset list file names,
 * delays and the supported locales) with helpers that resolve language codes to locales and file
 * names and derive a tool frequency from level and item speed.
 */
package com.pelnonor.logic;

import java.util.Arrays;
import java.util.List;

public class LogicGS
{
  public static final int BIG_TILE_SIZE = 16;
  public static final int BACKPACK_CAPACITY = 20;
  public static final String ITEMS_LIST_FILE = "items.list";
  public static final String SIGNS_LIST_FILE = "signs.list";
  public static final String TERRAIN_LIST_FILE = "terrain.list";
  public static final String OVERGROUNDS_LIST_FILE = "overgrounds.list";
  public static final String BUILDING_LIST_FILE = "buildings.list";
  public static final String SPAWN_LIST_FILE = "spawn.list";
  public static final String CHESTS_LIST_FILE = "chests.list";
  public static final String CRAFT_LIST_FILE = "craft.list";
  public static final String PORTALS_LIST_FILE = "portals.list";
  public static final String DROP_LIST_FILE = "drop.list";
  public static final long TUTORIAL_DELAY = 8000L;
  public static final long DROP_ITEM_TIME = 60000L;
  public static GAME gameType;
  
  /**
   * Order matters: the first entry becomes DEFAULT_LANG, and getLocale returns the first match, so
   * a bare "zh" resolves to the CN entry.
   */
  public static List<java.util.Locale> SUPPORTED_LANGUAGES = Arrays.asList(new java.util.Locale[] { new java.util.Locale("en"), new java.util.Locale("ru"), new java.util.Locale("pl"), new java.util.Locale("hu"), new java.util.Locale("de"), new java.util.Locale("es"), new java.util.Locale("pt"), new java.util.Locale("sr"), new java.util.Locale("fr"), new java.util.Locale("uk"), new java.util.Locale("fi"), new java.util.Locale("ja"), new java.util.Locale("it"), new java.util.Locale("tr"), new java.util.Locale("zh", "CN"), new java.util.Locale("zh", "TW"), new java.util.Locale("nl") });
  public static final java.util.Locale DEFAULT_LANG = SUPPORTED_LANGUAGES.get(0);
  public static String TRANSLATIONS_DIR = "translations/";
  public static String QUESTS_DIR = "quests/";
  
  public LogicGS() {}
  
  /**
   * A code with one underscore must match both language and country, so "zh_TW" gives the TW entry
   * but "en_US" matches nothing and falls back to DEFAULT_LANG; other codes match on language
   * only.
   */
  public static java.util.Locale getLocale(String lang) { String[] parts = lang.split("_");
    for (int i = 0; i < SUPPORTED_LANGUAGES.size(); i++) {
      if (parts.length == 2) {
        if ((SUPPORTED_LANGUAGES.get(i).getLanguage().equals(parts[0])) && (SUPPORTED_LANGUAGES.get(i).getCountry().equals(parts[1]))) {
          return SUPPORTED_LANGUAGES.get(i);
        }
      } else if (SUPPORTED_LANGUAGES.get(i).getLanguage().equals(lang)) {
        return SUPPORTED_LANGUAGES.get(i);
      }
    }
    
    return DEFAULT_LANG;
  }
  
  /**
   * Takes steps = level plus item SPEED and subtracts 9000, 8000, and so on down to 1000 from
   * 60000, then 1000 per step after the ninth; 3 steps give 36000, zero or negative give 60000,
   * and 23 or more hit the 1000 floor.
   */
  public static int getToolFrequency(Item item, int level) {
    int freq = 60000;
    int s = level + item.getParam(ItemParam.SPEED);
    for (int i = 1; i <= s; i++) {
      freq -= (10 - (i < 9 ? i : 9)) * 1000;
    }
    return freq < 1000 ? 1000 : freq;
  }
  
  public static boolean wideCharacters(String activeLang) { return (activeLang.equals("ja")) || (activeLang.startsWith("zh")); }
  
  /**
   * Only Chinese needs its country: CN gives "zh_CN", any other country or none gives "zh_TW".
   */
  public static String getLanguageFile(java.util.Locale language) {
    String lang = language.getLanguage();
    if (lang.equals("zh")) {
      if (language.getCountry().equals("CN")) {
        lang = "zh_CN";
      } else {
        lang = "zh_TW";
      }
    }
    return lang;
  }
}
