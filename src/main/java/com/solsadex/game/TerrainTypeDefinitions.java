/*
 * Three terrain kinds, each fixed to a byte id: OBSTACLE 0, GROUND 1, WATER 2.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.TerrainType;

public enum TerrainTypeDefinitions implements TerrainType {

	OBSTACLE((byte) 0), GROUND((byte) 1), WATER((byte) 2);

	private byte id;

	private TerrainTypeDefinitions(byte id) {
		this.id = id;
	}

	public byte getId() {
		return this.id;
	}
}
