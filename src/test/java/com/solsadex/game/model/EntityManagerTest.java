/*
 * Builds a full game context on map 0.0. Its parts are a FilesManager that serves assets (or a
 * test-supplied units.list), a listener stub with silent effects and pass-through notifications,
 * the factor and terrain definitions, a TaskExecutor and layers. The tests create entities through
 * an EntityManager that reports to the map, so the map tracks where units stand. runUntil advances
 * game time by running the executor and every sprite's position and animation updates in a loop,
 * until a condition holds. setUp builds all of this again for each test, and tearDown releases the
 * map and the manager.
 */
package com.solsadex.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.game.Analytics;
import com.solsadex.game.AnalyticsStub;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.TestGame;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.Missile;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The entity data: units.list and units.factors create every entity; units walk, fight and shoot
 * on map 0.0 with the game's own executor, path finder thread and layers (game time runs 20 times faster).
 */
public class EntityManagerTest {

    /**
     * units.list ids of the entities these tests create.
     */
    private static final int HERO = 13, BOW_STAN = 111, GREY_TROLL = 127, WARLOCK = 151;

    private GameContext ctx;
    private TaskExecutor executor;
    private GameMap map;
    private EntityManager manager;
    /**
     * When not null, this text replaces units.list. The files manager reads the field on every
     * open, so a test can set it after setUp.
     */
    private String unitsList;

    private static InputStream asset(String path) {
        try {
            return new FileInputStream(new File("src/main/assets", path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        final FilesManager files = new FilesManager() {
            public String readSetting(String key, String defaultValue) { return defaultValue; }
            public void saveSetting(String key, String value) { }
            public InputStream openInputStream(String key) { return null; }
            public OutputStream openOutputStream(String key) { return null; }
            public InputStream openAssetsInputStream(String key) {
                return key.equals("units.list") && unitsList != null ? new ByteArrayInputStream(unitsList.getBytes()) : asset(key);
            }
            public String[] dirList(String pathname) { return new String[0]; }
            public Object getLock() { return this; }
        };
        ctx = new GameContext(null, new GameListenerStub() {
            public FilesManager getFilesManager() { return files; }
            public Analytics getAnalytics() { return new AnalyticsStub(); }
            public EffectsManager getEffectsManager() { return TestGame.silentEffects(); }
            public NotificationsManager getNotificationsManager() {
                return new NotificationsManager() {
                    public void showNotification(String text, int duration) { }
                    public boolean showDialog(String message) { return false; }
                    public String getDialogText() { return null; }
                    public String getString(String string) { return string; }
                };
            }
        });
        SpecificFactors.init();
        TerrainDefinitions.addFromFile(files);
        executor = new TaskExecutor();
        // Task delays are multiplied by the speed, so 0.05 runs them twenty times sooner.
        executor.setSpeed(0.05);
        ctx.setTaskExecutor(executor);
        InputStream in = asset("maps/0.0.tileset");
        TiledBackground background = TiledBackground.readTiledBackground(in);
        in.close();
        TerrainTypeDefinitions.updateTiledBackground(background);
        map = new GameMap(background, ctx, 50, true, -1);
        // The instance is not kept; the tests reach the layers through ctx.getLayerManager().
        new LayerManager(ctx);
        manager = new EntityManager(ctx, null, null, 2, new ArrayList<EntitiesListener>());
        // This lets the map learn about entities as they are placed and moved, which the walk test
        // checks with map.getEntity.
        manager.addEntitiesListener(map);
    }

    @After
    public void tearDown() {
        map.release();
        manager.release();
    }

    /** Runs frames (executor, sprite modifiers) until the condition holds or 10 s pass. */
    private boolean runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline. A condition that never holds makes the call return false after 10 s
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            executor.execute();
            for (Playable layer : ctx.getLayerManager().getContainedPlayables()) {
                // Each layer's playables are copied first, so a playable added or removed during
                // an update does not disturb the loop.
                for (Playable p : new ArrayList<Playable>(layer.getContainedPlayables())) {
                    if (p.getSpriteModel() != null) {
                        p.getSpriteModel().updatePosition();
                        p.getSpriteModel().updateAnimation();
                    }
                }
            }
            // The executor schedules by real time, so a short sleep lets delays expire between
            // frames.
            Thread.sleep(2);
        }
        // One last check at the deadline, in case the condition became true during the final
        // frame.
        return condition.call();
    }

    @Test
    public void everyLineOfUnitsListCreatesItsEntityWithItsFactors() throws Exception {
        BufferedReader list = new BufferedReader(new FileReader("src/main/assets/units.list"));
        ArrayList<String[]> lines = new ArrayList<String[]>();
        for (String line; (line = list.readLine()) != null; ) {
            if (!line.startsWith("#")) {
                lines.add(line.split(" "));
            }
        }
        list.close();
        // Each record is an int id, a byte count n, and then n pairs of a byte factor id and an
        // int value, read until the stream is empty.
        DataInputStream factors = new DataInputStream(asset("units.factors"));
        int records = 0, drawn = 0;
        while (factors.available() > 0) {
            int id = factors.readInt();
            int n = factors.readByte();
            // Entities go on an 8 by 8 grid spaced three cells apart from cell 2,2. Record 9, for
            // example, lands at 2+1*3, 2+1*3 = 5,5, and record 64 wraps back to 2,2.
            V2d position = new V2d(2 + (records % 8) * 3, 2 + (records / 8) % 8 * 3);
            Entity entity = manager.createEntity(id, position, false);
            assertNotNull("id " + id, entity);
            assertEquals(id, entity.getId());
            assertEquals(position, entity.getPosition());
            for (int i = 0; i < n; i++) {
                FactorType type = FactorType.getFactor(factors.readByte());
                assertEquals("id " + id + " " + type, factors.readInt(), entity.getFactor(type));
            }
            assertEquals("id " + id + " starts with full life", entity.getFactor(FactorType.MAX_LIFE), entity.getLife());
            assertTrue(entity.getLife() > 0);
            assertNotNull(entity.getEntitySubType());
            // Records and list lines are matched by position, so the two files must list the
            // entities in the same order.
            String[] line = lines.get(records++);
            assertEquals(line[0], String.valueOf(id));
            assertEquals(line[1], entity.getClass().getName());
            // A fourth field on the line is the entity's size, and its x must match the created
            // entity.
            if (line.length > 3) {
                assertEquals("id " + id, V2d.fromString(line[3]).getX(), entity.getSize().getX());
            }
            if (entity.getSpriteModel() != null) {
                drawn++;
            }
            // Starting each entity should place every drawn one on the units layer, as the final
            // counts check.
            entity.start();
        }
        factors.close();
        assertEquals("a factors record for every line of units.list", lines.size(), records);
        assertEquals(records, manager.getAllEntities().size());
        // Only entities with a sprite model are counted on the units layer.
        assertEquals(drawn, ctx.getLayerManager().getUnitsLayer().getContainedPlayables().size());
        assertTrue(manager.getEntitiesSubType(EntityTypeDefinitions.NPC_UNIT,
                com.solsadex.game.model.entities.EntitySubTypeDefinitions.MAGE).size() >= 2);
    }

    @Test
    public void anEmptyLineInUnitsListLosesNoUnitAfterIt() {
        // An empty line sits between two units, and both must still be loaded.
        unitsList = "7 com.solsadex.game.model.entities.units.BlueKnight\n\n13 com.solsadex.game.model.entities.units.Hero\n";
        assertEquals(2, new EntityLoader(ctx).loadEntities().size());
    }

    @Test
    public void aCreatedUnitWalksToATargetAroundTheWall() throws Exception {
        // The hero starts just below the wall cell 12,10, with the target just above it.
        final Unit hero = (Unit) manager.createEntity(HERO, new V2d(12, 9));
        final V2d target = new V2d(12, 11);
        assertTrue("wall between", map.blocked(hero, 12, 10));
        hero.goTo(target);
        final ArrayList<V2d> visited = new ArrayList<V2d>();
        // Each distinct cell the hero stands on is recorded, giving the route taken.
        assertTrue(runUntil(() -> {
            if (!visited.contains(hero.getPosition())) {
                visited.add(hero.getPosition());
            }
            return hero.getPosition().equals(target);
        }));
        assertFalse("never on the wall", visited.contains(new V2d(12, 10)));
        assertTrue("around it: " + visited, visited.size() > 3);
        assertEquals("the map knows where it stands", hero, map.getEntity(target));
    }

    @Test
    public void anEnemyFindsTheHeroAndAttacksUntilItDies() throws Exception {
        // The troll starts a few cells from the hero and has to find it on its own.
        final Entity hero = manager.createEntity(HERO, new V2d(16, 16));
        Entity troll = manager.createEntity(GREY_TROLL, new V2d(19, 18));
        assertEquals(EntityTypeDefinitions.ENEMY_UNIT, troll.getType());
        assertTrue(runUntil(() -> hero.getLife() == 0));
        assertTrue("a troll hits in melee", troll.getFactor(FactorType.RANGE) == 1);
        // The hero was the only own unit, so its death leaves none.
        assertTrue(manager.getEntities(EntityTypeDefinitions.MY_UNIT).isEmpty());
        assertFalse(manager.getAllEntities().contains(hero));
        // The dead hero has already left the manager, but its sprite stays on the units layer
        // until the death time passes.
        assertTrue("the body goes after the death time",
                runUntil(() -> !ctx.getLayerManager().getUnitsLayer().getContainedPlayables().contains(hero)));
    }

    @Test
    public void aWarlockThatJoinedTheTeamIsNoEnemyOfItself() {
        Entity hero = manager.createEntity(HERO, new V2d(16, 16));
        ExUnit warlock = (ExUnit) manager.createEntity(WARLOCK, new V2d(16, 18));
        // Once the warlock has joined the own side, the enemy search from it must return exactly
        // the hero and not the warlock itself.
        warlock.changeType(EntityTypeDefinitions.MY_UNIT);
        assertEquals(Arrays.asList(hero), new EnemyFinder(ctx, true).findAllEnemiesInAttackRange(warlock));
    }

    @Test
    public void anArcherShootsMissilesThatDamageOnImpactButAMageCastsDirectly() throws Exception {
        final Entity hero = manager.createEntity(HERO, new V2d(16, 16));
        // Huge life keeps the hero alive through both the archer and the warlock phases.
        hero.setFactor(FactorType.MAX_LIFE, 100000);
        hero.setLife(100000);
        final Entity archer = manager.createEntity(BOW_STAN, new V2d(16, 20));
        assertTrue(archer.getFactor(FactorType.RANGE) > 2);
        final Missile[] shot = new Missile[1];
        assertTrue(runUntil(() -> {
            // The last Missile seen on the foreground layer is kept, so it can later be checked as
            // gone.
            for (Playable p : ctx.getLayerManager().getForegroundLayer().getContainedPlayables()) {
                if (p instanceof Missile) {
                    shot[0] = (Missile) p;
                }
            }
            return shot[0] != null;
        }));
        // The missile exists and the hero is still at full life, so damage is dealt on impact and
        // not when the shot is fired.
        assertEquals("no damage before the missile lands", 100000, hero.getLife());
        assertTrue(runUntil(() -> hero.getLife() < 100000));
        assertFalse(ctx.getLayerManager().getForegroundLayer().getContainedPlayables().contains(shot[0]));

        // In the second phase the archer is removed and the hero healed. Damage from a warlock
        // must then arrive with no Missile on the foreground layer.
        archer.remove();
        hero.setLife(100000);
        manager.createEntity(WARLOCK, new V2d(16, 19));
        assertTrue(runUntil(() -> hero.getLife() < 100000));
        for (Playable p : ctx.getLayerManager().getForegroundLayer().getContainedPlayables()) {
            assertFalse("magic is no missile", p instanceof Missile);
        }
    }

    @Test
    public void aMissileThatKillsItsTargetCountsTheKill() throws Exception {
        final Entity hero = manager.createEntity(HERO, new V2d(16, 16));
        final ArrayList<Entity> killed = new ArrayList<Entity>();
        // A BowStan that records whom it killed. It is built directly rather than through the
        // manager and is only given a position.
        Entity shooter = new com.solsadex.game.model.entities.units.BowStan(ctx) {
            @Override
            public void killed(Entity entity) {
                killed.add(entity);
            }
        };
        shooter.setPosition(new V2d(16, 20));
        // The last argument is the hero's full life. The test expects the hit to kill it and the
        // shooter's killed() to run exactly once.
        new Missile(ctx, shooter, hero, com.solsadex.game.SpecificPack.ARROW, 0, 22, hero.getLife());
        assertTrue(runUntil(() -> hero.getLife() == 0));
        assertEquals(1, killed.size());
        assertFalse(manager.getAllEntities().contains(hero));
    }
}
