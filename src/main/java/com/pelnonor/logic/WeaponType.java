/*
 * Kinds of weapons, including unarmed cases.
 */
package com.pelnonor.logic;

public enum WeaponType {
	SWORD, BOW, AXE, CLUB, WAND, NO_WEAPON, PUNCH, GUN, RIFLE;
}
