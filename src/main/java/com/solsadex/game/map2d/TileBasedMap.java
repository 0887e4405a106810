/*
 * Contract a grid map offers path finding: size in tiles, a visit hook, per-mover blocking and
 * step cost.
 */
package com.solsadex.game.map2d;

public interface TileBasedMap {

	public int getWidthInTiles();

	public int getHeightInTiles();

	public void pathFinderVisited(int x, int y);

	public boolean blocked(Mover mover, int x, int y);

	public float getCost(Mover mover, int sx, int sy, int tx, int ty);

}
