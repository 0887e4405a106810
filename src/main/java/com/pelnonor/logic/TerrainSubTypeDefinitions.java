/*
 * Terrain subtypes: empty, tree and road, with fixed numeric ids.
 */
package com.pelnonor.logic;

import com.solsadex.game.map2d.impl.TerrainType;

public enum TerrainSubTypeDefinitions implements TerrainType {

	EMPTY(0), TREE(1), ROAD(2);

	TerrainSubTypeDefinitions(int id) {
		this.id = id;
	}
	
	private int id;
	
	public int getId() {
		return id;
	}
}
