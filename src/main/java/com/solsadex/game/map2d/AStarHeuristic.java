/*
 * Contract for a cost estimate from tile (x, y) to tile (tx, ty).
 */
package com.solsadex.game.map2d;

public interface AStarHeuristic {

	public float getCost(TileBasedMap map, Mover mover, int x, int y, int tx, int ty);

}
