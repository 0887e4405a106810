package com.solsadex.game.util;

/**
 * Logging entry points; output is disabled, so these methods do nothing.
 */
public class L {

    /**
     * The overloads without a Throwable pass null, so every call reaches the three-argument forms.
     */
    public static void d(Object o, String msg) {
        L.d(o, msg, null);
    }

    public static void d(Object o, String msg, Throwable t) {
    }

    public static void error(Object o, String msg) {
        L.error(o, msg, null);
    }

    public static void error(Object o, String msg, Throwable t) {
    }

    public static void info(Object o, String msg) {
        L.info(o, msg, null);
    }

    public static void info(Object o, String msg, Throwable t) {
    }
}
