/*
 * Contract exposing a map occupant's allowed terrain byte, position and size.
 */
package com.solsadex.game.map2d;

import com.solsadex.game.util.V2d;

public interface Mover {

	public byte getValidTerrain();

	public V2d getPosition();

	public V2d getSize();

}
