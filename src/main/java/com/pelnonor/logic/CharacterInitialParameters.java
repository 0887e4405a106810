/*
 * Holds a fixed table from model id to an eight-value list of starting values. The static
 * initializer fills it once and getParameters reads it. The seventh value is a WeaponType ordinal,
 * so reordering WeaponType's constants changes what these rows mean. Several model ids share
 * identical rows.
 */
package com.pelnonor.logic;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CharacterInitialParameters {
	
	private static HashMap<Integer, List<Integer>> parameters = new HashMap<Integer, List<Integer>>();
	
	// Keyed by model id
	static {
		parameters.put(12, Arrays.asList(3, 2, 1, 0, 7, 120, WeaponType.AXE.ordinal(), 90));
		parameters.put(83, Arrays.asList(3, 2, 1, 0, 7, 120, WeaponType.AXE.ordinal(), 90));
		parameters.put(13, Arrays.asList(2, 2, 2, 0, 8, 100, WeaponType.SWORD.ordinal(), 80));
		parameters.put(416, Arrays.asList(2, 2, 2, 0, 8, 100, WeaponType.SWORD.ordinal(), 80));
		parameters.put(14, Arrays.asList(2, 1, 3, 0, 9, 80, WeaponType.BOW.ordinal(), 50));
		parameters.put(415, Arrays.asList(2, 1, 3, 0, 9, 80, WeaponType.BOW.ordinal(), 50));
		parameters.put(19, Arrays.asList(1, 1, 2, 2, 9, 70, WeaponType.WAND.ordinal(), 20));
		parameters.put(405, Arrays.asList(1, 1, 2, 2, 9, 70, WeaponType.WAND.ordinal(), 20));
		parameters.put(76, Arrays.asList(3, 1, 1, 0, 7, 140, WeaponType.CLUB.ordinal(), 100));
		parameters.put(7, Arrays.asList(2, 2, 2, 0, 8, 190, WeaponType.SWORD.ordinal(), 80));
		// Model 70 has -1 in the weapon slot instead of an ordinal, so code turning that slot back
		// into a WeaponType has to handle -1.
		parameters.put(70, Arrays.asList(0, 0, 0, 0, 8, 60, -1, 80));
		parameters.put(82, Arrays.asList(0, 0, 0, 0, 8, 60, WeaponType.SWORD.ordinal(), 80));
	}
	
	/**
	 * Returns null for a model id with no row. The lists come from Arrays.asList, so they are
	 * fixed-size and callers cannot add or remove entries.
	 */
	public static List<Integer> getParameters(int modelId) {
		return parameters.get(modelId);
	}

}
