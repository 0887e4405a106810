/*
 * Holds one square chunk of the map as a texture: its tiles, ground and terrain type bytes, and
 * map position. It also keeps the Texture bookkeeping (load state, last use time, an opaque
 * private int) that texture code reads and writes, plus an optional foreground texture id.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Texture;

import java.util.ArrayList;

/**
 * Part of the map kept as one fixed size texture.
 *
 */
public class BigTile implements Texture {

  private int privateData = 0;
  private ArrayList<Tile> tiles = new ArrayList<Tile>();
  private V2d position = new V2d();
  private V2d mapPos;
  /**
   * Starts at -1 and stays there until setLastUseTime is first called.
   */
  private long lastUseTime = -1;
  /**
   * Every new chunk starts UNLOADED; only setLoaded changes this.
   */
  private TextureState loaded = TextureState.UNLOADED;
  private byte groundType;
  private byte terrainType;
  private boolean visible = false;
  private V2d size;
  /**
   * Only meaningful while hasForeground is true.
   */
  private int foregroundTextureId;
  private boolean hasForeground;

  public BigTile(int size) {
    // Width and height are both the given size, so a chunk is always square.
    this.size = new V2d(size, size);
  }

  public void setMapPos(V2d mapPos) {
    this.mapPos = mapPos;
  }

  public V2d getMapPos() {
    return mapPos;
  }

  public void setGroundType(byte groundType) {
    this.groundType = groundType;
  }

  public void setTerrainType(byte terrainType) {
    this.terrainType = terrainType;
  }

  @Override
  public void setPrivateData(int data) {
    this.privateData = data;
  }

  @Override
  public int getPrivateData() {
    return privateData;
  }

  public void setTiles(ArrayList<Tile> tiles) {
    this.tiles = tiles;
  }

  public ArrayList<Tile> getTiles() {
    return tiles;
  }

  public byte getGroundType() {
    return groundType;
  }

  public byte getTerrainType() {
    return terrainType;
  }

  public V2d getPosition() {
    return position;
  }

  @Override
  public void setLastUseTime(long time) {
    this.lastUseTime = time;
  }

  @Override
  public long getLastUseTime() {
    return lastUseTime;
  }

  @Override
  public TextureState isLoaded() {
    return loaded;
  }

  @Override
  public void setLoaded(TextureState loaded) {
    this.loaded = loaded;
  }

  @Override
  public V2d getSize() {
    return size;
  }

  @Override
  public int getWidth() {
    return size.getX();
  }

  @Override
  public int getHeight() {
    return size.getY();
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public int getForegroundTextureId() {
    return foregroundTextureId;
  }

  public void setForegroundTextureId(int foregroundTextureId) {
    this.foregroundTextureId = foregroundTextureId;
    // Setting an id is the only way the foreground flag turns on.
    hasForeground = true;
  }

  public boolean hasForeground() {
    return hasForeground;
  }

  public void removeForeground() {
    // Only the flag is cleared; the old id stays stored and is reported again by
    // getForegroundTextureId.
    hasForeground = false;
  }

}
