package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

/**
 * One terrain object placed inside a big tile.
 *
 */
public class Tile {

  private byte terrain;
  private byte subtype;
  private V2d position;
  private byte transformation;

  /**
   * @param terrain terrain id (see TerrainDefinitions)
   * @param subtype frame in the terrain atlas and row of the obstacle mask
   * @param position bottom-left cell inside the big tile, y pointing up
   * @param transformation 0 none, 1-3 rotation by 90 degrees * n, 4 mirror X, 5 mirror Y
   */
  public Tile(byte terrain, byte subtype, V2d position, byte transformation) {
    this.terrain = terrain;
    this.subtype = subtype;
    this.position = position;
    this.transformation = transformation;
  }

  public byte getTerrain() {
    return terrain;
  }

  public byte getSubtype() {
    return subtype;
  }

  public V2d getPosition() {
    return position;
  }

  public byte getTransformation() {
    return transformation;
  }

}
