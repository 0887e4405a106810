/*
 * Loads two tab-separated asset lists at construction: portal destinations with optional levels,
 * and overground map names. Portal lookups rebuild their key from the current level name and the
 * entity's position, so they only match portals of the level loaded now; addPortal can add or
 * replace a destination at run time.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.util.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PortalsManager
{
  /**
   * Keys here and in portalsLevels have the form level.x.y built by getId.
   */
  private HashMap<String, String> portals;
  private HashMap<String, String> overgrounds;
  private HashMap<String, Integer> portalsLevels;
  private GameContext ctx;
  
  public PortalsManager(GameContext ctx)
  {
    this.ctx = ctx;
    portals = new HashMap<>();
    overgrounds = new HashMap<>();
    portalsLevels = new HashMap<>();
    
    BufferedReader reader = null;
    try {
      // Each line needs at least a key and a destination separated by a tab, and a third field
      // must parse as an integer, or the constructor throws; an IOException ends reading but keeps
      // the entries read so far.
      reader = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(LogicGS.PORTALS_LIST_FILE)));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] parts = line.split("\t");
        String key = parts[0];
        portals.put(key, parts[1]);
        
        if (parts.length >= 3) {
          portalsLevels.put(key, Integer.valueOf(parts[2]));
        }
      }
    }
    catch (IOException e) {}finally
    {
      IOUtil.closeQuietly(reader);
    }
    // Reuses the same reader variable, closed in the finally above before it is reassigned.
    try {
      reader = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(LogicGS.OVERGROUNDS_LIST_FILE)));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] parts = line.split("\t");
        overgrounds.put(parts[0], parts[1]);
      }
    }
    catch (IOException e) {}finally
    {
      IOUtil.closeQuietly(reader);
    }
  }
  
  /**
   * The part before the first dot must be an integer; from 100 upwards the name is looked up in
   * the overground list (null if absent), below 100 it is returned unchanged, so "12.map" stays
   * "12.map".
   */
  public String getOvergroundMap(String mapName) {
    String result;
    if (Integer.valueOf(mapName.split("\\.")[0]) >= 100) {
      result =  overgrounds.get(mapName);
    }
    else {
      result = mapName;
    }
    return result;
  }
  
  /**
   * Returns null when the current level has no portal at that position.
   */
  public String getPortalDestination(Entity portal)
  {
    String key = getId(portal);
    
    String result;
    if (portals.containsKey(key)) {
      result =  portals.get(key);
    }
    else {
      result = null;
    }
    return result;
  }
  
  /**
   * -1 means the portal's line had no level field.
   */
  public int getPortalLevel(Entity portal) {
    String key = getId(portal);
    
    int result;
    if (portalsLevels.containsKey(key)) {
      result =  portalsLevels.get(key);
    }
    else {
      result = -1;
    }
    return result;
  }
  
  /**
   * A portal at (5, 7) on level "3" gets the key "3.5.7".
   */
  private String getId(Entity portal) {
    return ctx.getGameController().getCurrentLevelName() + "." + portal.getPosition().getX() + "." + portal.getPosition().getY();
  }
  
  /**
   * Sets only the destination; getPortalLevel still returns -1 for a portal that was not in the
   * file.
   */
  public void addPortal(Entity portal, String destination) {
    String key = getId(portal);
    portals.put(key, destination);
  }
}
