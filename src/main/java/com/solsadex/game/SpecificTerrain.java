/*
 * Describes one terrain type by its id, size, walking cost, type, subtype and an optional table of
 * obstacle masks. All of these are fixed at construction and read through the Terrain interface.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.V2d;

public class SpecificTerrain implements Terrain {
    private byte id;
    private V2d size;
    private byte walkingCost;
    private byte type;
    private byte subType;
    private byte obstacleMask[][];

    public SpecificTerrain(byte id, V2d size, byte walkingCost, byte type, byte subType, byte obstacleMask[][]) {
        this.id = id;
        this.size = size;
        this.walkingCost = walkingCost;
        this.type = type;
        this.subType = subType;
        this.obstacleMask = obstacleMask;
    }

    @Override
    public V2d getSize() {
        return size;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public byte getSubType() {
        return subType;
    }

    /**
     * A walking cost equal to Byte.MAX_VALUE (127) marks the terrain as impassable; any lower cost
     * counts as walkable.
     */
    public boolean isObstacle() {
        return walkingCost == Byte.MAX_VALUE;
    }

    @Override
    public byte getWalkingCost() {
        return walkingCost;
    }

    /**
     * A type at or above the mask count falls back to row 0, and a negative type throws. Check
     * hasObstacleMask first, since a null table makes this throw.
     */
    @Override
    public byte[] getObstacleMask(int type) {
        return type < obstacleMask.length ? obstacleMask[type] : obstacleMask[0];
    }

    @Override
    public boolean hasObstacleMask() {
        return obstacleMask != null;
    }

}
