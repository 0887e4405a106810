/*
 * Single-method callback, onUnlock, for code that must react to an unlock.
 */
package com.solsadex.android.util;

public interface UnlockedAdInterface {
    void onUnlock();
}
