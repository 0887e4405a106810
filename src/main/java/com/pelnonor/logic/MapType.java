/*
 * Classifies a map into one of four terrain kinds from its ground data.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.TiledBackground;

public enum MapType {
  FOREST, 
  SNOWLAND, 
  DUNGEON, 
  LAVA; 
  
  private MapType() {}
  
  /**
   * Reads the ground type of the big tile at the map centre (integer halves, so width 15 gives x
   * 7); codes 4 and 7 map to LAVA, 10 to DUNGEON, 6 to SNOWLAND, any other to FOREST.
   */
  public static MapType getMapType(TiledBackground background) { byte groundType = background.getBigTile(background.getMapTilesSize().getX() / 2, background.getMapTilesSize().getY() / 2).getGroundType();
    MapType result;
    switch (groundType) {
    case 4: 
    case 7: 
      result = LAVA;
      break;
    case 10: 
      result = DUNGEON;
      break;
    case 6: 
      result = SNOWLAND;
      break;
    default: 
      result = FOREST;
    }
    
    return result;
  }
}
