/*
 * Weapon kinds; ItemLoader stores SUBTYPE as these ordinals, so order matters.
 */
package com.solsadex.game;

public enum WeaponType {
	SWORD, BOW, AXE, CLUB, WAND
}
