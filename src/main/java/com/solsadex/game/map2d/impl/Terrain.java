/*
 * Contract for terrain kinds: type, subtype and id bytes, an optional per-subtype obstacle mask,
 * walking cost and size.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

public interface Terrain {

	public byte getType();

	public byte getSubType();
	
	public byte getId();

	public boolean hasObstacleMask();

	public byte[] getObstacleMask(int subtype);

	public byte getWalkingCost();

	public V2d getSize();

}
