/*
 * Named item ids that game logic refers to directly; BUILDING carries -1.
 */
package com.pelnonor.logic;

public enum SpecialItems {
	PLANK(270), STONE(295), FISH(293), RARE_FISH(294), TRUNK(257), SPEED_POTION(266), UNFREEZE_POTION(263), STONE_MISSILES(378), FIRE_MISSILES(379), HAMMER(499), BUILDING(-1);

	SpecialItems(int id) {
		this.id = id;
	}

	public int id;
}
