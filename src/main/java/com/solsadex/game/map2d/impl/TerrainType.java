/*
 * Marker interface with no members.
 */
package com.solsadex.game.map2d.impl;

public interface TerrainType {

}
