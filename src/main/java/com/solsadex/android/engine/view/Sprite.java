/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.solsadex.android.engine.view;

public class Sprite {
}
