/*
 * Reads the shipped terrain definitions once from src/main/assets, then loads a shipped .tileset
 * into a TiledBackground, writes terrain types onto it and wraps it in a GameMap. The GameMap's
 * listener is a proxy that answers every call with null. The tests then check blocking, terrain
 * types and A* paths on maps 0.0 and 1.0 with a ground-only mover, and each test releases its map
 * in a finally block. One test registers an extra two-cell terrain through the static
 * TerrainDefinitions.addFromFile before it loads its map.
 */
package com.solsadex.game.map2d.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.logic.MapType;
import com.pelnonor.logic.TerrainSubTypeDefinitions;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameListener;
import com.solsadex.game.SpecificTerrain;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped terrain.list and maps/*.tileset load and make a walkable GameMap.
 */
public class ShippedMapsTest {

    /**
     * A one-cell mover that may only stand on GROUND terrain. Its position is the hero start cell
     * that the first test checks as free.
     */
    private static final Mover WALKER = new Mover() {
        public byte getValidTerrain() {
            return TerrainTypeDefinitions.GROUND.getId();
        }

        public V2d getPosition() {
            return new V2d(16, 16);
        }

        public V2d getSize() {
            return V2d.V1;
        }
    };

    /**
     * Paths resolve against the working directory, so the tests must run from the project root. A
     * missing file gives null instead of an exception.
     */
    private static InputStream asset(String path) {
        try {
            return new FileInputStream(new File("src/main/assets", path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @BeforeClass
    public static void loadTerrains() {
        // This FilesManager only serves assets. Settings come back as their defaults, saves are
        // dropped, user streams are null and directory listings are empty, so addFromFile can read
        // nothing but src/main/assets.
        TerrainDefinitions.addFromFile(new FilesManager() {
            public String readSetting(String key, String defaultValue) {
                return defaultValue;
            }

            public void saveSetting(String key, String value) {
            }

            public InputStream openInputStream(String key) {
                return null;
            }

            public OutputStream openOutputStream(String key) {
                return null;
            }

            public InputStream openAssetsInputStream(String key) {
                return asset(key);
            }

            public String[] dirList(String pathname) {
                return new String[0];
            }

            public Object getLock() {
                return this;
            }
        });
    }

    /**
     * Each call reads the map afresh and builds a new GameMap. Every shipped level used here must
     * be a FOREST map.
     */
    private static GameMap load(String level) throws IOException {
        InputStream in = asset("maps/" + level + ".tileset");
        TiledBackground background = TiledBackground.readTiledBackground(in);
        in.close();
        assertEquals(MapType.FOREST, MapType.getMapType(background));
        // Terrain types are written onto the background before the GameMap is built from it.
        TerrainTypeDefinitions.updateTiledBackground(background);
        // A proxy that returns null for every method works only for listener methods that return
        // objects or void. A primitive return would throw a NullPointerException on unboxing.
        GameListener listener = (GameListener) Proxy.newProxyInstance(GameListener.class.getClassLoader(),
                new Class<?>[]{GameListener.class}, (proxy, method, args) -> null);
        return new GameMap(background, new GameContext(null, listener), 50, true, -1);
    }

    @Test
    public void level00HasTreesWaterAndAWayAroundThem() throws IOException {
        GameMap map = load("0.0");
        try {
            assertEquals(new V2d(32, 32), map.getSizeInTiles());
            assertFalse("hero start", map.blocked(WALKER, 16, 16));
            // The trunk cell blocks, but the cell above it (4,5) is crown and stays walkable.
            assertTrue("tree trunk", map.blocked(WALKER, 4, 4));
            assertEquals(TerrainSubTypeDefinitions.TREE.getId(), map.getTerrain(new V2d(4, 4)).getSubType());
            // A tree's terrain is an obstacle by its cost, not just by its subtype.
            assertTrue("blocking cost 127", ((SpecificTerrain) map.getTerrain(new V2d(4, 4))).isObstacle());
            assertFalse("crown above the trunk", map.blocked(WALKER, 4, 5));
            assertEquals(TerrainTypeDefinitions.WATER.getId(), map.getTerrainType(new V2d(21, 21)));
            assertTrue("wall", map.blocked(WALKER, 12, 10));

            // Start and goal sit on either side of the wall cell 12,10. A straight route would be
            // only two cells long, so more than three steps shows that the path went round the
            // wall.
            Path path = new AStarPathFinder(map, 50, true).findPath(WALKER, new V2d(12, 9), new V2d(12, 11));
            assertNotNull("around the wall", path);
            assertTrue(path.toString(), path.getSteps().size() > 3);
        } finally {
            map.release();
        }
    }

    /**
     * The inline definition is served by a proxy that hands back the same stream for every call.
     */
    @Test
    public void aTwoCellTerrainFitsOnlyWhereBothCellsAreFree() throws IOException {
        // terrain 99: two cells wide, both blocking
        TerrainDefinitions.addFromFile((FilesManager) Proxy.newProxyInstance(FilesManager.class.getClassLoader(),
                new Class<?>[]{FilesManager.class}, (proxy, method, args) -> new ByteArrayInputStream("99 2.1 0 -1 0 11".getBytes())));
        Tile wide = new Tile((byte) 99, (byte) 0, V2d.V0, (byte) 0);
        GameMap map = load("0.0");
        try {
            // Placed at 2,4 the two cells are 2,4 and 3,4, both free. At 3,4 the second cell is
            // the trunk at 4,4.
            assertTrue(map.isTileEmpty(new V2d(2, 4), wide));
            assertFalse("the tree trunk at 4.4", map.isTileEmpty(new V2d(3, 4), wide));
        } finally {
            map.release();
        }
    }

    @Test
    public void level10IsWalkableFromTheCentreThroughTheGapInTheWall() throws IOException {
        GameMap map = load("1.0");
        try {
            assertTrue("pond", map.blocked(WALKER, 24, 5));
            assertTrue("wall", map.blocked(WALKER, 23, 24));
            // The path leads from the map centre, past the pond and the wall cell, to a goal
            // beyond the wall.
            assertNotNull(new AStarPathFinder(map, 50, true).findPath(WALKER, new V2d(16, 16), new V2d(24, 28)));
        } finally {
            map.release();
        }
    }
}
