package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The map as a grid of big tiles. It is also the camera: it follows the
 * movable playable and gives the offset of the screen in the map.
 *
 */
public class TiledBackground {

  private String mapName;
  private int bigTileSize;
  private V2d mapTilesSize;
  private BigTile[][] bigTiles;
  private ArrayList<BigTile> visibleBigTiles = new ArrayList<BigTile>();
  private V2d screenSize = new V2d();
  private V2d offset = new V2d();
  private Playable movablePlayable;
  private boolean drawForeground;

  public TiledBackground(int bigTileSize, V2d mapTilesSize) {
    this.bigTileSize = bigTileSize;
    this.mapTilesSize = mapTilesSize;
    this.bigTiles = new BigTile[mapTilesSize.getX()][mapTilesSize.getY()];
  }

  /**
   * Reads a map written as (big-endian): int bigTileSize (px), int width,
   * int height (in big tiles); then for each big tile, rows from the bottom
   * (y) and left to right (x) inside a row: byte ground, int tilesCount,
   * tilesCount * (byte terrain, byte subtype, byte x, byte y, byte transformation).
   */
  public static TiledBackground readTiledBackground(InputStream is) throws IOException {
    if (is == null) {
      throw new IOException("no tileset");
    }
    DataInputStream in = new DataInputStream(is);
    int bigTileSize = in.readInt();
    int width = in.readInt();
    int height = in.readInt();
    if (bigTileSize < 32 || width <= 0 || height <= 0) {
      throw new IOException("bad tileset header " + bigTileSize + " " + width + "x" + height);
    }
    TiledBackground result = new TiledBackground(bigTileSize, new V2d(width, height));
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        BigTile bigTile = new BigTile(bigTileSize);
        bigTile.setMapPos(new V2d(x, y));
        bigTile.setGroundType(in.readByte());
        int count = in.readInt();
        ArrayList<Tile> tiles = new ArrayList<Tile>(count);
        for (int i = 0; i < count; i++) {
          byte terrain = in.readByte();
          byte subtype = in.readByte();
          byte tx = in.readByte();
          byte ty = in.readByte();
          byte transformation = in.readByte();
          tiles.add(new Tile(terrain, subtype, new V2d(tx, ty), transformation));
        }
        bigTile.setTiles(tiles);
        result.bigTiles[x][y] = bigTile;
      }
    }
    return result;
  }

  public void setMapName(String mapName) {
    this.mapName = mapName;
  }

  public String getMapName() {
    return mapName;
  }

  /**
   * @return size of the map counted in big tiles
   */
  public V2d getMapTilesSize() {
    return mapTilesSize;
  }

  /**
   * @return edge of a big tile in pixels
   */
  public int getBigTileSize() {
    return bigTileSize;
  }

  public BigTile getBigTile(int x, int y) {
    return bigTiles[x][y];
  }

  public V2d getMapPixelSize() {
    return V2d.mul(mapTilesSize, bigTileSize);
  }

  public V2d getScreenSize() {
    return screenSize;
  }

  public void setScreenSize(V2d screenSize) {
    this.screenSize = new V2d(screenSize);
  }

  /**
   * @return map pixel at the bottom-left corner of the screen
   */
  public V2d getOffset() {
    return offset;
  }

  public void setMovablePlayable(Playable movablePlayable) {
    this.movablePlayable = movablePlayable;
  }

  /**
   * Centres the screen on the movable playable, keeps it inside the map and
   * puts the visible big tiles at their screen positions.
   */
  public void update() {
    if (movablePlayable != null && movablePlayable.getSpriteModel() != null) {
      V2d center = movablePlayable.getSpriteModel().getPosition();
      offset.setXY(clamp(center.getX() - screenSize.getX() / 2, mapTilesSize.getX() * bigTileSize - screenSize.getX()),
          clamp(center.getY() - screenSize.getY() / 2, mapTilesSize.getY() * bigTileSize - screenSize.getY()));
    }

    for (int i = 0; i < visibleBigTiles.size(); i++) {
      visibleBigTiles.get(i).setVisible(false);
    }
    visibleBigTiles.clear();

    int fromX = Math.max(0, offset.getX() / bigTileSize);
    int fromY = Math.max(0, offset.getY() / bigTileSize);
    int toX = Math.min(mapTilesSize.getX() - 1, (offset.getX() + screenSize.getX() - 1) / bigTileSize);
    int toY = Math.min(mapTilesSize.getY() - 1, (offset.getY() + screenSize.getY() - 1) / bigTileSize);
    for (int x = fromX; x <= toX; x++) {
      for (int y = fromY; y <= toY; y++) {
        BigTile bigTile = bigTiles[x][y];
        bigTile.getPosition().setXY(x * bigTileSize - offset.getX(), y * bigTileSize - offset.getY());
        bigTile.setVisible(true);
        visibleBigTiles.add(bigTile);
      }
    }
  }

  private static int clamp(int value, int max) {
    if (value > max) {
      value = max;
    }
    return value < 0 ? 0 : value;
  }

  public ArrayList<BigTile> getVisibleBigTiles() {
    return visibleBigTiles;
  }

  public void setDrawForeground(boolean drawForeground) {
    this.drawForeground = drawForeground;
  }

  public boolean isDrawForeground() {
    return drawForeground;
  }

  /**
   * @param position centre of a sprite on the screen
   * @param size size of the sprite
   * @return true when the sprite overlaps the screen
   */
  public boolean isVisible(V2d position, V2d size) {
    int halfX = size.getX() / 2;
    int halfY = size.getY() / 2;
    return position.getX() + halfX >= 0 && position.getX() - halfX <= screenSize.getX()
        && position.getY() + halfY >= 0 && position.getY() - halfY <= screenSize.getY();
  }

}
