/*
 * Holds the walkability grid built from a tiled background and answers placement and path-finding
 * queries on it. The map has two resolutions: per-cell terrain, tiles and entities, and one
 * terrain type per big tile, each big tile spanning bigTileSize cells per side. A cell with no
 * terrain falls back to its big tile's type. The constructor builds the grids and starts a
 * FindPathThread whose finder is given this map. The EntitiesListener callbacks keep the entity
 * grid in step as entities are created, moved and removed.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class GameMap implements TileBasedMap, EntitiesListener {

	/**
	 * Sizes in cells, where each big tile gives getBigTileSize() / 32 cells per side; for example,
	 * a size of 128 gives 4, so 10 big tiles across make a width of 40.
	 */
	private int mapWidth;
	private int mapHeight;
	private int bigTileSize;

	private FindPathThread findPathThread;

	/**
	 * Per-cell grids indexed [x][y]; a null terrain entry means the cell takes its type from
	 * bigTerrain.
	 */
	private Terrain[][] terrain;
	private Tile[][] tiles;
	private Entity[][] entities;
	/**
	 * One terrain type per big tile; cell (x, y) maps to [x / bigTileSize][y / bigTileSize].
	 */
	private byte[][] bigTerrain;

	public GameMap(TiledBackground tiledBackground, GameContext gameContext,
			int searchLimit, boolean allowDiagonal, int clearance) {

		gameContext.setGameMap(this);

		mapWidth = tiledBackground.getMapTilesSize().getX()
				* tiledBackground.getBigTileSize() / 32;
		mapHeight = tiledBackground.getMapTilesSize().getY()
				* tiledBackground.getBigTileSize() / 32;

		bigTileSize = tiledBackground.getBigTileSize() / 32;

		AStarPathFinder pathFinder = new AStarPathFinder(this, searchLimit,
				allowDiagonal);

		// The worker starts here and waits until findPath queues a request.
		findPathThread = new FindPathThread(gameContext, pathFinder);
		findPathThread.start();

		terrain = new Terrain[mapWidth][mapHeight];
		tiles = new Tile[mapWidth][mapHeight];
		entities = new Entity[mapWidth][mapHeight];
		bigTerrain = new byte[tiledBackground.getMapTilesSize().getX()][tiledBackground
				.getMapTilesSize().getY()];

		int posX = 0, posY = 0;
		BigTile bigTile;
		// Each big tile is given its grid position, then its tiles are written into the cell
		// grids.
		for (posX = 0; posX < tiledBackground.getMapTilesSize().getX(); posX++) {
			for (posY = 0; posY < tiledBackground.getMapTilesSize().getY(); posY++) {
				bigTile = tiledBackground.getBigTile(posX, posY);
				bigTile.getPosition().setXY(posX, posY);
				updateBigTile(tiledBackground, posX, posY);
			}
		}

	}

	/**
	 * Clears terrain and tiles on every cell of big tile (x, y), so those cells fall back to
	 * bigTerrain; entities and bigTerrain stay. With a factor of 4, big tile (2, 1) clears x 8..11
	 * and y 4..7.
	 */
	public void eraseBigTile(TiledBackground tiledBackground, int x, int y) {

		int factor = tiledBackground.getBigTileSize() / 32;

		int startX, startY, posX = 0, posY = 0;

		startX = x * factor;
		startY = y * factor;

		for (posY = 0; posY < factor; posY++) {

			for (posX = 0; posX < factor; posX++) {

				terrain[startX + posX][startY + posY] = null;
				tiles[startX + posX][startY + posY] = null;

			}

		}

	}

	/**
	 * Records the big tile's own type, then writes each of its tiles into the cell grids. Cells
	 * are only written here, never cleared, so content left from earlier remains unless
	 * eraseBigTile ran first.
	 */
	public void updateBigTile(TiledBackground tiledBackground, int x, int y) {

		BigTile bigTile = tiledBackground.getBigTile(x, y);

		bigTerrain[x][y] = bigTile.getTerrainType();

		Terrain _terrain;

		int startX, startY, posX = 0, posY = 0, i;
		V2d size;
		byte[] obstacleMask;

		for (Tile tile : bigTile.getTiles()) {

			// Cell origin of the tile is the big tile's first cell plus the tile's offset; for
			// example, a size of 128 with x = 2 and tile x 1 gives 128*2/32 + 1 = 9.
			startX = tiledBackground.getBigTileSize() * x / 32
					+ tile.getPosition().getX();
			startY = tiledBackground.getBigTileSize() * y / 32
					+ tile.getPosition().getY();

			_terrain = TerrainDefinitions.getTerrainById(tile.getTerrain());
			size = _terrain.getSize();

			// With a mask, only cells whose byte is 1 or 3 take this terrain; the mask is read row
			// by row with x fastest, one byte per cell of the terrain's size.
			if (_terrain.hasObstacleMask()) {

				obstacleMask = _terrain.getObstacleMask(tile.getSubtype());

				if (obstacleMask != null) {

					i = 0;

					for (posY = 0; posY < size.getY(); posY++) {
						for (posX = 0; posX < size.getX(); posX++) {
							// Writes off the grid or past the mask's end are swallowed, so a tile
							// overhanging the map edge is clipped.
							try {
								if (obstacleMask[i] == 1
										|| obstacleMask[i] == 3) {
									terrain[startX + posX][startY + posY] = _terrain;
									tiles[startX + posX][startY + posY] = tile;
								}
							} catch (Exception e) {
								;
							}
							i++;
						}
					}

				}

			} else {

				for (posX = 0; posX < size.getX(); posX++) {
					for (posY = 0; posY < size.getY(); posY++) {

						try {
							terrain[startX + posX][startY + posY] = _terrain;
							tiles[startX + posX][startY + posY] = tile;
						} catch (Exception e) {
							;
						}

					}
				}

			}

		}

	}

	/**
	 * Stops the worker and drops the terrain and entity grids; findPath must not be called
	 * afterwards, since the thread reference becomes null.
	 */
	public void release() {
		findPathThread.release();
		findPathThread = null;
		terrain = null;
		entities = null;
	}

	@Override
	public int getWidthInTiles() {
		return mapWidth;
	}

	@Override
	public int getHeightInTiles() {
		return mapHeight;
	}

	/**
	 * Another entity on the cell blocks it. The exception is an entity whose enemy types include
	 * the mover's type: that cell falls through to the terrain check unless the mover is closer
	 * than 2. The terrain rule passes a cell only when its terrain type, or its big tile's type if
	 * no terrain is set, equals the mover's valid terrain. Any exception counts as blocked,
	 * including an out-of-range index or a mover that is not an Entity.
	 */
	@Override
	public boolean blocked(Mover mover, int x, int y) {

		Terrain h;
		Entity e;

		try {

			e = entities[x][y];

			if (e != null && e != mover) { // Other entities block; enemies only when close
				if (e.getEnemyType().contains(((Entity)mover).getType())) {

					if (Calculator.calcDistance(mover.getPosition(), x, y) < 2) {
						return true;
					}

				} else {
					return true;
				}
			}

			h = terrain[x][y];
			if (h == null) {
				if (bigTerrain[x / bigTileSize][y / bigTileSize] == mover
						.getValidTerrain())
					return false;
				return true;
			} else {
				if (h.getType() != mover.getValidTerrain()) {
					return true; // Can't walk not realizable
				} else {
					return false;
				}
			}

		} catch (Exception e2) {
		}

		return true;

	}

	/**
	 * Same terrain rule as blocked but ignoring entities; getEmptyPosition uses it to count
	 * walkable neighbours.
	 */
	public boolean isTerrainBlocked(Mover mover, int x, int y) {

		Terrain h;

		try {

			h = terrain[x][y];
			if (h == null) {
				if (bigTerrain[x / bigTileSize][y / bigTileSize] == mover
						.getValidTerrain())
					return false;
				return true;
			} else {
				if (h.getType() != mover.getValidTerrain()) {
					return true; // Can't walk not realizable
				} else {
					return false;
				}
			}

		} catch (Exception e2) {
		}

		return true;

	}

	public boolean blocked(Mover mover, V2d position) {
		return blocked(mover, position.getX(), position.getY());
	}

	/**
	 * Tests placing tile t with its origin at position. For masked terrains, each mask cell of 1
	 * or 3 must have neither terrain nor entity, and an off-grid cell fails. Terrains without a
	 * mask, or with a null mask for this subtype, pass.
	 */
	public boolean isTileEmpty(V2d position, Tile t) {

		Terrain _terrain = TerrainDefinitions.getTerrainById(t.getTerrain());
		V2d size = _terrain.getSize();

		if (_terrain.hasObstacleMask()) {

			byte[] obstacleMask = _terrain.getObstacleMask(t.getSubtype());

			if (obstacleMask == null)
				return true;

			int i = 0;

			for (int y = 0; y < size.getY(); y++) {
				for (int x = 0; x < size.getX(); x++) {

					try {

						if (obstacleMask[i] == 1
								|| obstacleMask[i] == 3) {

							if (terrain[position.getX() + x][position.getY() + y] != null) {
								return false;
							}

							if (entities[position.getX() + x][position.getY() + y] != null) {
								return false;
							}

						}

					} catch (Exception e2) {
						return false;
					}

					i++;
				}
			}

		}

		return true;

	}

	/**
	 * True only when no entity, not even the mover itself, is on the cell and the terrain rule of
	 * blocked passes. Out-of-range positions give false.
	 */
	public boolean isEmpty(V2d position, Mover mover) {
		try {

			if (entities[position.getX()][position.getY()] == null) {

				if (terrain[position.getX()][position.getY()] == null) {
					if (bigTerrain[position.getX() / bigTileSize][position.getY()
							/ bigTileSize] != mover.getValidTerrain()) {
						return false; // Can't walk not realizable
					} else {
						return true;
					}
				}

				if (terrain[position.getX()][position.getY()].getType() != mover
						.getValidTerrain()) {
					return false; // Can't walk on a wrong realizable
				}

				return true;

			}

		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Checks each footprint cell with canBuildAtPos. With a mask, only bytes equal to 1 count, and
	 * cells past the mask's end are skipped. Without a mask, every cell of the size must pass, so
	 * an off-grid cell fails.
	 */
	public boolean canBuild(V2d pos, Entity entity) {

		byte[] obstacleMask = entity.getObstacleMask();
		int i;

		if (obstacleMask != null) {

			i = 0;
			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (obstacleMask[i] == 1) {
							if (!canBuildAtPos(
									V2d.add(pos, new V2d(x, y)), entity)) {
								return false;
							}
						}
					} catch (Exception e) {
					}
					i++;
				}
			}

		} else {

			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					if (!canBuildAtPos(
							V2d.add(pos, new V2d(x, y)), entity)) {
						return false;
					}
				}
			}

		}

		return true;
	}

	/**
	 * Like isEmpty, except that a cell already held by the building itself counts as free.
	 */
	private boolean canBuildAtPos(V2d position, Mover build) {

		try {

			if (entities[position.getX()][position.getY()] != null
					&& entities[position.getX()][position.getY()] != build) {
				return false;
			}

			if (terrain[position.getX()][position.getY()] == null) {
				if (bigTerrain[position.getX() / bigTileSize][position.getY()
						/ bigTileSize] != build.getValidTerrain()) {
					return false; // Can't walk not realizable
				} else {
					return true;
				}
			}

			if (terrain[position.getX()][position.getY()].getType() != build
					.getValidTerrain()) {
				return false; // Can't walk on a wrong realizable
			}

			return true;

		} catch (Exception e) {
		}

		return false;
	}

	public Terrain getTerrain(V2d position) {
		return terrain[position.getX()][position.getY()];
	}

	public Tile getTile(V2d position) {
		return tiles[position.getX()][position.getY()];
	}

	/**
	 * Falls back to the big tile's type for cells with no terrain; out-of-range positions throw
	 * here.
	 */
	public byte getTerrainType(V2d position) {
		Terrain h = terrain[position.getX()][position.getY()];

		if (h == null) {
			return bigTerrain[position.getX() / bigTileSize][position.getY()
					/ bigTileSize];
		}

		return h.getType();
	}

	/**
	 * Cost of entering (tx, ty) is the terrain's walking cost, or a flat 5 for a cell with no
	 * terrain; the source cell and the mover do not affect it.
	 */
	@Override
	public float getCost(Mover mover, int sx, int sy, int tx, int ty) {

		Terrain h = terrain[tx][ty];

		if (h == null)
			return 5.0F;

		return h.getWalkingCost();

	}

	@Override
	public void pathFinderVisited(int x, int y) {
	}

	/**
	 * Queues the request on the worker; the result arrives later as a FoundPathEvent for the
	 * mover, or at once with a null path when every slot is full.
	 */
	public void findPath(Mover mover, V2d start, V2d end) {
		findPathThread.findPath(mover, start, end);
	}

	/**
	 * Out-of-range coordinates return null instead of throwing.
	 */
	public Entity getEntity(int x, int y) {
		try {
			return entities[x][y];
		} catch (Exception e) {

		}

		return null;
	}

	public Entity getEntity(V2d position) {
		return getEntity(position.getX(), position.getY());
	}

	public V2d getSizeInTiles() {
		return new V2d(getWidthInTiles(), getHeightInTiles());
	}

	/**
	 * Marks the footprint from the entity's position: with a mask only cells whose byte is 1,
	 * without one the whole size. Off-grid cells are skipped, and a later entity overwrites an
	 * earlier one on the same cell.
	 */
	@Override
	public void onEntityCreated(Entity entity) {

		int i = 0;
		byte[] obstacleMask = entity.getObstacleMask();

		if (obstacleMask != null) {

			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (obstacleMask[i] == 1) {
							entities[entity.getPosition().getX() + x][entity
									.getPosition().getY() + y] = entity;
						}
					} catch (Exception e) {
					}
					i++;
				}
			}

		} else {

			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					try {
						entities[entity.getPosition().getX() + x][entity
								.getPosition().getY() + y] = entity;
					} catch (Exception e) {
					}
				}
			}

		}

	}

	@Override
	public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
		// Clearing the old footprint must come before marking the new one; in the other order,
		// cells shared by both footprints would end up null.
		removeEntity(entity, oldPosition);
		onEntityCreated(entity);
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		removeEntity(entity, entity.getPosition());
	}

	/**
	 * Mirrors onEntityCreated's footprint but sets cells to null, whatever entity they hold at the
	 * time.
	 */
	private void removeEntity(Entity entity, V2d oldPosition) {

		int i = 0;
		byte[] obstacleMask = entity.getObstacleMask();

		if (obstacleMask != null) {

			for (int y = 0; y < entity.getSize().getY(); y++) {
				for (int x = 0; x < entity.getSize().getX(); x++) {
					try {
						if (obstacleMask[i] == 1) {
							entities[oldPosition.getX() + x][oldPosition.getY()
									+ y] = null;
						}
					} catch (Exception e) {
					}
					i++;
				}
			}

		} else {

			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					try {
						entities[oldPosition.getX() + x][oldPosition.getY()
								+ y] = null;
					} catch (Exception e) {
					}
				}
			}

		}

	}

	@Override
	public void onEntityAction(EntityAction entityAction, Entity entity) {
		;
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		;
	}

	/**
	 * Finds a free cell near basePosition. On the left or right edge it scans that column at
	 * +distance, then -distance, and on the top or bottom edge it scans the row the same way.
	 * Elsewhere it checks square rings of radius 1 to 49. If nothing fits, it tries up to 10000
	 * random cells away from the border and then returns null.
	 */
	public V2d getEmptyPosition(V2d basePosition, Mover mover) {

		if (basePosition.getX() == 0
				|| basePosition.getX() == getWidthInTiles() - 1) {
			// Distance 0 tests basePosition itself; the loop continues while either direction is
			// still inside the map.
			for (int distance = 0; basePosition.getY() + distance < getHeightInTiles()
					|| basePosition.getY() - distance >= 0; distance++) {
				if (basePosition.getY() + distance < getHeightInTiles()) {
					V2d position = new V2d(basePosition.getX(), basePosition.getY()
							+ distance);
					if (isEmpty(position, mover)) {
						return position;
					}
				}

				if (basePosition.getY() - distance >= 0) {
					V2d position = new V2d(basePosition.getX(), basePosition.getY()
							- distance);
					if (isEmpty(position, mover)) {
						return position;
					}
				}
			}
		} else if (basePosition.getY() == 0
				|| basePosition.getY() == getHeightInTiles() - 1) {
			for (int distance = 0; basePosition.getX() + distance < getWidthInTiles()
					|| basePosition.getX() - distance >= 0; distance++) {

				if (basePosition.getX() + distance < getWidthInTiles()) {
					V2d position = new V2d(basePosition.getX() + distance,
							basePosition.getY());
					if (isEmpty(position, mover)) {
						return position;
					}
				}

				if (basePosition.getX() - distance >= 0) {
					V2d position = new V2d(basePosition.getX() - distance,
							basePosition.getY());
					if (isEmpty(position, mover)) {
						return position;
					}
				}
			}
		} else {

			// Search rings of growing distance for an empty tile with
			// enough walkable neighbours
			V2d position = new V2d();
			for (int distance = 1; distance < 50; distance++) {
				for (int i = -distance; i <= distance; i++) {
					for (int j = -distance; j <= distance; j++) {

						// Only the ring's border is tested; at distance 2 that is the 16 cells
						// where |i| or |j| is 2, since the smaller rings covered the inner 9.
						if (i == distance || i == -distance || j == distance
								|| j == -distance) {
							position.setXY(basePosition.getX() + i, basePosition.getY()
									+ j);
							if (isEmpty(position, mover)) {
								V2d positionDestionation = new V2d();
								int free = 0;
								for (int x = -1; x <= 1; x++) {
									for (int y = -1; y <= 1; y++) {
										positionDestionation.setXY(position.getX()
												+ x, position.getY() + y);
										if (!isTerrainBlocked(mover,
												positionDestionation.getX(),
												positionDestionation.getY())) {
											free++;
										}
									}
								}
								// The count includes the candidate itself, which passed isEmpty,
								// so a cell with 3 walkable neighbours reaches 4 and is accepted.
								if (free > 3) {
									return position;
								}
							}
						}

					}
				}

			}

		}

		// Fall back to random positions away from the map border
		for (int attempt = 0; attempt < 10000; attempt++) {
			V2d position = new V2d(
					RandomGenerator.nextInt(getWidthInTiles() - 4) + 2,
					RandomGenerator.nextInt(getHeightInTiles() - 4) + 2);
			if (isEmpty(position, mover)) {
				return position;
			}
		}

		return null;
	}

	public boolean isInMap(V2d position) {
		return position.getX() >= 0 && position.getX() < getWidthInTiles()
				&& position.getY() >= 0 && position.getY() < getHeightInTiles();
	}

}
