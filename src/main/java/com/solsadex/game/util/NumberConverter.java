/*
 * Lookup tables that convert a single decimal digit between Integer, String and Character forms.
 * The static block fills them once, when the class loads. Any key not in a table, such as 12, "12"
 * or a null, makes the map's get return null rather than throw.
 */
package com.solsadex.game.util;

import java.util.HashMap;
import java.util.Map;

public class NumberConverter {

    private static Map<Integer, String> INTEGER_TO_STRING_MAP = new HashMap<>();

    private static Map<String, Integer> STRING_TO_INTEGER_MAP;

    private static Map<Character, Integer> CHAR_TO_INTEGER_MAP;

    static {

        INTEGER_TO_STRING_MAP.put(0, "0");
        INTEGER_TO_STRING_MAP.put(1, "1");
        INTEGER_TO_STRING_MAP.put(2, "2");
        INTEGER_TO_STRING_MAP.put(3, "3");
        INTEGER_TO_STRING_MAP.put(4, "4");
        INTEGER_TO_STRING_MAP.put(5, "5");
        INTEGER_TO_STRING_MAP.put(6, "6");
        INTEGER_TO_STRING_MAP.put(7, "7");
        INTEGER_TO_STRING_MAP.put(8, "8");
        INTEGER_TO_STRING_MAP.put(9, "9");


        STRING_TO_INTEGER_MAP = new HashMap<String, Integer>();
        STRING_TO_INTEGER_MAP.put("0", 0);
        STRING_TO_INTEGER_MAP.put("1", 1);
        STRING_TO_INTEGER_MAP.put("2", 2);
        STRING_TO_INTEGER_MAP.put("3", 3);
        STRING_TO_INTEGER_MAP.put("4", 4);
        STRING_TO_INTEGER_MAP.put("5", 5);
        STRING_TO_INTEGER_MAP.put("6", 6);
        STRING_TO_INTEGER_MAP.put("7", 7);
        STRING_TO_INTEGER_MAP.put("8", 8);
        STRING_TO_INTEGER_MAP.put("9", 9);

        CHAR_TO_INTEGER_MAP = new HashMap<Character, Integer>();
        CHAR_TO_INTEGER_MAP.put('0', 0);
        CHAR_TO_INTEGER_MAP.put('1', 1);
        CHAR_TO_INTEGER_MAP.put('2', 2);
        CHAR_TO_INTEGER_MAP.put('3', 3);
        CHAR_TO_INTEGER_MAP.put('4', 4);
        CHAR_TO_INTEGER_MAP.put('5', 5);
        CHAR_TO_INTEGER_MAP.put('6', 6);
        CHAR_TO_INTEGER_MAP.put('7', 7);
        CHAR_TO_INTEGER_MAP.put('8', 8);
        CHAR_TO_INTEGER_MAP.put('9', 9);
        // '/' maps to 10, one past the digits; only the Character table has this entry, and no
        // table maps 10 back.
        CHAR_TO_INTEGER_MAP.put('/', 10);

    }

    /**
     * Only 0 to 9 give a string; other values give null.
     */
    public static String convertToString(Integer i) {

        return INTEGER_TO_STRING_MAP.get(i);
    }

    public static Integer convertToInteger(String s) {

        return STRING_TO_INTEGER_MAP.get(s);
    }

    public static Integer convertToInteger(Character c) {

        // The result is an Integer, so unboxing a null result into an int throws
        // NullPointerException.
        return CHAR_TO_INTEGER_MAP.get(c);
    }

}
