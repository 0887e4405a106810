/*
 * Describes a map terrain built from plain constructor values, usable wherever a Terrain is
 * expected. Each getter returns its stored field, and buildability is fixed at true.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.map2d.impl.TerrainType;
import com.solsadex.game.util.V2d;

public class AdditionalTerrain implements Terrain {
    private int id;
    private V2d size;
    private int walkingCost;
    private TerrainTypeDefinitions terrainType;
    private String name;

    public AdditionalTerrain(int id, String name, int size, int walkingCost, TerrainTypeDefinitions terrainType) {
        this.id = id;
        // The single size argument becomes both components of the V2d, so the terrain is always
        // square; for example, 3 gives 3×3.
        this.size = new V2d(size, size);
        this.walkingCost = walkingCost;
        this.terrainType = terrainType;
        this.name = name;
    }

    @Override
    public V2d getSize() {
        return size;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public TerrainType getType() {
        return terrainType;
    }

    @Override
    public double getWalkingCost() {
        // The int cost widens to double here.
        return walkingCost;
    }

    @Override
    public boolean canBuild() {
        return true;
    }

    @Override
    public Terrain getTerrainById(int id) {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }
}
