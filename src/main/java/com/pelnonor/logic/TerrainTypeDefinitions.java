/*
 * Classifies tiles as obstacle, ground or water and writes that class into every big tile based on
 * its ground type.
 */
package com.pelnonor.logic;

import com.solsadex.game.map2d.impl.TerrainType;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.TiledBackground;

public enum TerrainTypeDefinitions implements TerrainType {
	OBSTACLE((byte) 0), GROUND((byte) 1), WATER((byte) 2);

	TerrainTypeDefinitions(byte id) {
		this.id = id;
	}
	
	private byte id;
	
	public byte getId() {
		return id;
	}
	
	public static void updateTiledBackground(TiledBackground tiles) {
		for (int x = 0; x < tiles.getMapTilesSize().getX(); x++) {
			for (int y = 0; y < tiles.getMapTilesSize().getY(); y++) {
				BigTile tile = tiles.getBigTile(x, y);
				byte ground = tile.getGroundType();

				// Ground 4 and 10 block movement. Any other value below 9, and 11 and 12, count as
				// ground. 9 is water. Values of 13 and above keep their current terrain type.
				if (ground == 4 || ground == 10) {
					tile.setTerrainType(TerrainTypeDefinitions.OBSTACLE.getId());
				} else if (ground < 9 || ground == 11 || ground == 12) {
					tile.setTerrainType(TerrainTypeDefinitions.GROUND.getId());
				} else if (ground == 9) {
					tile.setTerrainType(TerrainTypeDefinitions.WATER.getId());
				}
			}
		}
	}
}
