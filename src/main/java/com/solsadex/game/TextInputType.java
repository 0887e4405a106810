/*
 * Distinguishes free text input from numeric input.
 */
package com.solsadex.game;

public enum TextInputType {
	TEXT, NUMBER
}
