/*
 * Writes .tileset bytes by hand and reads them back through TiledBackground, then checks what the
 * background works out from them. This covers big tile layout, errors on bad input, the camera
 * offset that follows and clamps to a playable, visible big tiles, and sprite visibility. It also
 * covers position modifiers that must end on their targets and a MenuLayer that hides its items
 * until shown. mapOf gives maps of empty big tiles, 512 px each with ground 0.
 */
package com.solsadex.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.MenuLayer;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.PositionModifier2;
import com.solsadex.game.view.model.impl.TimedPositionModifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class TiledBackgroundTest {

    /** The .tileset layout: header, then big tiles bottom row first, each row left to right. */
    private static byte[] tileset(int size, int w, int h, byte[] grounds, int[][][] tiles) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(size);
        out.writeInt(w);
        out.writeInt(h);
        for (int i = 0; i < w * h; i++) {
            out.writeByte(grounds[i]);
            out.writeInt(tiles[i].length);
            for (int[] t : tiles[i]) {
                for (int b : t) {
                    out.writeByte(b);
                }
            }
        }
        return bytes.toByteArray();
    }

    private static TiledBackground mapOf(int w, int h) throws IOException {
        byte[] grounds = new byte[w * h];
        // Every big tile holds zero tiles.
        int[][][] tiles = new int[w * h][0][];
        return TiledBackground.readTiledBackground(new ByteArrayInputStream(tileset(512, w, h, grounds, tiles)));
    }

    @Test
    public void readsBackTheBigTilesOfAWrittenTileset() throws IOException {
        byte[] grounds = {1, 9, 6, 4, 1, 10};
        // Each tile has five values: terrain, subtype, x, y and transformation, in the order they
        // are read back.
        int[][][] tiles = {
                {{1, 0, 4, 5, 0}, {3, 2, 15, 0, 4}},
                {},
                {{2, 1, 0, 15, 3}},
                {}, {}, {{4, 0, 7, 7, 5}}};
        byte[] data = tileset(512, 3, 2, grounds, tiles);

        TiledBackground background = TiledBackground.readTiledBackground(new ByteArrayInputStream(data));

        assertEquals(new V2d(3, 2), background.getMapTilesSize());
        assertEquals(512, background.getBigTileSize());
        // The pixel size is the tile count times 512: 3*512 by 2*512 = 1536 x 1024.
        assertEquals(new V2d(1536, 1024), background.getMapPixelSize());
        for (int i = 0; i < grounds.length; i++) {
            // Index 4, for example, is big tile 1,1.
            BigTile bigTile = background.getBigTile(i % 3, i / 3);
            assertEquals(new V2d(i % 3, i / 3), bigTile.getMapPos());
            assertEquals(512, bigTile.getWidth());
            assertEquals(grounds[i], bigTile.getGroundType());
            assertEquals(tiles[i].length, bigTile.getTiles().size());
            for (int j = 0; j < tiles[i].length; j++) {
                Tile tile = bigTile.getTiles().get(j);
                int[] read = {tile.getTerrain(), tile.getSubtype(), tile.getPosition().getX(),
                        tile.getPosition().getY(), tile.getTransformation()};
                assertEquals(Arrays.toString(tiles[i][j]), Arrays.toString(read));
            }
        }
    }

    @Test
    public void failsWithIOExceptionOnMissingOrTruncatedTileset() throws IOException {
        // The file holds one big tile with one tile. Dropping its last two bytes leaves that tile
        // incomplete, so the read must fail with an IOException. A null stream must fail the same
        // way.
        byte[] data = tileset(512, 1, 1, new byte[]{1}, new int[][][]{{{1, 0, 2, 2, 0}}});
        try {
            TiledBackground.readTiledBackground(new ByteArrayInputStream(Arrays.copyOf(data, data.length - 2)));
            fail("truncated tileset was read");
        } catch (IOException expected) {
        }
        try {
            TiledBackground.readTiledBackground(null);
            fail("missing tileset was read");
        } catch (IOException expected) {
        }
    }

    @Test
    public void cameraFollowsTheMovablePlayableInsideTheMap() throws IOException {
        TiledBackground background = mapOf(4, 3); // 2048 x 1536 px
        final SpriteModel hero = new SpriteModel(new V2d(1000, 700));
        background.setMovablePlayable(new Playable(null) {
            {
                // An instance initializer sets the playable's sprite model directly, so the camera
                // has a sprite to follow.
                spriteModel = hero;
            }
        });
        background.setScreenSize(new V2d(800, 480));

        background.update();
        // The offset is the hero minus half the screen: 1000 - 400 = 600 and 700 - 240 = 460.
        assertEquals("centred on the hero", new V2d(600, 460), background.getOffset());
        // big tiles 1..2 across (600..1400 px) and 0..1 up (460..940 px) show, at screen coordinates
        assertEquals(4, background.getVisibleBigTiles().size());
        BigTile bottomLeft = background.getBigTile(1, 0);
        assertTrue(background.getVisibleBigTiles().contains(bottomLeft));
        // Positions are relative to the screen: 1*512 - 600 = -88 across, and 0 - 460 up.
        assertEquals(new V2d(512 - 600, -460), bottomLeft.getPosition());
        assertFalse(background.getVisibleBigTiles().contains(background.getBigTile(0, 0)));

        hero.setPosition(new V2d(100, 1500));
        background.update();
        // Unclamped, the offset would be 100 - 400 = -300 and 1500 - 240 = 1260. These clamp to 0
        // and to 1536 - 480 = 1056.
        assertEquals("clamped to the top-left corner", new V2d(0, 1536 - 480), background.getOffset());
        // This big tile covers y 0..512, entirely below the clamped offset 1056.
        assertFalse(background.getBigTile(1, 0).isVisible());

        hero.setPosition(new V2d(3000, -50));
        background.update();
        // 3000 - 400 = 2600 clamps to 2048 - 800 = 1248, and -50 - 240 clamps to 0.
        assertEquals("clamped to the bottom-right corner", new V2d(2048 - 800, 0), background.getOffset());
    }

    @Test
    public void smoothMovesStopOnTheirTargets() throws InterruptedException {
        SpriteModel diagonal = new SpriteModel(new V2d(0, 0));
        diagonal.setPositionModifier(new TimedPositionModifier(new V2d(300, 400), 1000));
        SpriteModel bySpeed = new SpriteModel(new V2d(0, 0));
        bySpeed.setPositionModifier(new PositionModifier2(new V2d(30, 40), 1000));
        // past the move time, within the 1.5 times that a move still updates
        Thread.sleep(1100);
        diagonal.updatePosition();
        bySpeed.updatePosition();
        // Both modifiers must end exactly on their targets, without overshoot, after their time
        // has passed.
        assertEquals(new V2d(300, 400), diagonal.getPosition());
        assertEquals(new V2d(30, 40), bySpeed.getPosition());
    }

    @Test
    public void aMenuLayerShowsItsItemsOnlyWhileVisible() {
        // An item added while the menu is hidden is kept but not listed until the menu becomes
        // visible.
        MenuLayer menu = new MenuLayer(null);
        Playable item = new Playable(null) { };
        menu.addPlayable(item);
        assertTrue(menu.getContainedPlayables().isEmpty());
        menu.setVisible(true);
        assertEquals(Arrays.asList(item), menu.getContainedPlayables());
    }

    @Test
    public void spriteIsVisibleWhenItOverlapsTheScreen() throws IOException {
        TiledBackground background = mapOf(2, 2);
        background.setScreenSize(new V2d(800, 480));

        // Sprites of size V64 inside an 800 x 480 screen. For this size the edge falls between x
        // -20 (still visible) and x -40 (not visible).
        assertTrue(background.isVisible(new V2d(400, 240), V2d.V64));
        assertTrue("partly left of the screen", background.isVisible(new V2d(-20, 10), V2d.V64));
        assertFalse(background.isVisible(new V2d(-40, 10), V2d.V64));
        // y 520 lies past the screen height of 480.
        assertFalse(background.isVisible(new V2d(400, 520), V2d.V64));
    }
}
