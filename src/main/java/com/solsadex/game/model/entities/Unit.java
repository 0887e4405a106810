/*
 * Abstract base for map units that walk, chase and strike other entities, run as an event-driven
 * state machine around doNext. Each time the unit is idle, doNext picks one action: meet a target
 * entity, attack an enemy in range, take the next path step, request a path, look for an enemy, or
 * stop. onEvent re-enters doNext on FOUND_PATH, MOVE_MODIFIER_FINISHED, WAIT and ATTACK events,
 * and these steps share the fields path, goToPosition, positionsToTry, enemy, entity, moving,
 * waitingForPath and waitForAttack. setSpec reads a per-unit spec.txt whose sizes, frame counts
 * and sounds getTextureInfo and changeUnitState use to build sprite textures. Subclasses supply
 * attack, damage, selector icon and meeting behaviour.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.SoundDefinitions;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TexturePack;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.TimedPositionModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class Unit extends Entity {

    /**
     * One list shared by every unit and returned as-is by getEntitySubType; the static initializer
     * fills it with one subtype.
     */
    private static ArrayList<EntitySubType> entitySubType = new ArrayList<>();

    private static int pathColor;

    /**
     * Extra texture sets; getTextureInfo joins each one, with '&', onto the file name of every
     * texture it builds.
     */
    private ArrayList<String> composition;

    /**
     * Non-null exactly while the unit is selected, which is what isSelected tests.
     */
    protected Icon singleSelector;

    /**
     * Asset folder name under textures/units, set by setSpec, which setName also calls.
     */
    private String spec;

    private WeaponType weaponType = WeaponType.SWORD;
    /**
     * Per-state frame size and frame count read from spec.txt; a state with no entry leaves
     * getTextureInfo unable to build a texture for it.
     */
    private HashMap<UnitStateDefinitions, V2d> textureSize = new HashMap<>();
    private HashMap<UnitStateDefinitions, Integer> textureCount = new HashMap<>();
    /**
     * These two flags are cleared after a full spec read that had no stop or attack line, so the
     * STOP state then borrows an attack or walk frame.
     */
    private boolean stopTexture = true;
    private boolean attackTexture = true;
    /**
     * Part of every texture file name, so changing it reloads the current state's texture.
     */
    protected Direction direction = Direction.SW;
    protected UnitState state = UnitStateDefinitions.STOP;
    private com.solsadex.game.model.ui.Number findPathNumber;

    private final ArrayList<Icon> stepsIcons = new ArrayList<>();

    /**
     * Consecutive failed path searches; reset to zero on success, it sets the retry delay and when
     * a unit is removed.
     */
    private int notFoundPath;
    /**
     * Set by attack(delay) and cleared by the ATTACK event, and while it is set goToEntity does
     * not restart doNext for an enemy in range.
     */
    protected boolean waitForAttack;

    static {
        entitySubType.add(EntitySubTypeDefinitions.SOLDIER);
    }

    public Unit(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        // The sprite sits at the screen position of the map cell moved down 10; moveToNextPosition
        // uses the same offset so steps line up.
        V2d pos = SpriteModel.toSpriteModelPosition(this.position);
        pos.add(0, 10);

        spriteModel = new SpriteModel(getTextureInfo(getUnitState()), pos);
        // A resize of -1 means the spec gave none, and the natural texture size is kept.
        if (resize != -1) {
            spriteModel.setRequestedSize(new V2d(resize));
        }

        super.init();

        this.lifeBar.setPosition(new V2d(0, 34));
    }

    /**
     * Current attack target; entity below is a non-enemy target reached through meetEntity.
     */
    protected Entity enemy;
    protected Entity entity;
    protected Path path;
    /**
     * Pending destination still waiting for a path request; null means no explicit destination,
     * which lets doNext attack or meet.
     */
    protected V2d goToPosition = null;
    /**
     * Cell left by the last step; findSurroundingEnemies ignores an enemy standing there.
     */
    protected V2d previousPosition = V2d.V0;
    /**
     * True from the start of a step until MOVE_MODIFIER_FINISHED; doNext does nothing while it is
     * set.
     */
    protected boolean moving = false;
    /**
     * Fallback destinations sorted nearest first, used one by one when a path search fails.
     */
    protected ArrayList<V2d> positionsToTry = new ArrayList<>();
    private DestinationComparator distanceComparator = new DestinationComparator(this);
    /**
     * Set to 8 by goTo; each finished step counts it down, and enemies are cleared until it
     * reaches zero, so the first seven steps of an ordered move ignore enemies.
     */
    private int escapeCounter = 0;
    /**
     * Stops doNext from queueing a second path search while one is still unanswered.
     */
    protected boolean waitingForPath = false;

    protected Sound attackSound;
    protected Sound stopSound;

    /**
     * Takes the next path step; the caller makes sure path is non-null and non-empty. If the cell
     * is free the unit moves, tells the listener its old position, turns, switches to WALK and
     * starts a timed glide whose finish event resumes doNext. If the cell is blocked the path is
     * dropped, the remaining destination is kept when steps are left, and doNext runs again at
     * once.
     */
    private void moveToNextPosition() {
        V2d nextPosition = path.takeStep();

        // The cell is checked against the map again at move time instead of trusting the path as
        // computed.
        if (!ctx.getGameMap().blocked(this, nextPosition)) {
            this.previousPosition = new V2d(this.position);
            this.position = nextPosition;
            entitiesListener.onEntityPositionChanged(this, previousPosition);
            Direction newDirection = Direction.getDirection(this.previousPosition, this.position);
            changeDirection(newDirection);
            walk();
            moving = true;
            V2d screenPos = SpriteModel.toSpriteModelPosition(nextPosition);
            screenPos.add(0, 10);
            // step duration in ms, shorter for faster units
            int animationDuration = (14 - getFactor(SpecificFactors.SPEED) - getItemsSpeed()) * 70;
            spriteModel.setPositionModifier(new TimedPositionModifier(screenPos, animationDuration, this, ctx));
        } else {
            if (!path.getSteps().isEmpty()) {
                goToPosition = path.getDestination();
            }
            path = null;
            doNext();
        }
    }

    /**
     * Decision step run after every event, taking the first branch that applies: nothing while
     * moving or dead; meet a non-enemy entity once in close range; attack a live enemy in range;
     * step along a non-empty path; request a path to goToPosition; otherwise search for an enemy
     * and chase it, or stop. A set goToPosition blocks both meeting and attacking, which lets an
     * ordered move walk past enemies.
     */
    @Override
    protected void doNext() {
        if (!moving && getLife() > 0) {
            if (goToPosition == null && entity != null) {
                if (Calculator.inCloseRange(this, entity)) {
                    path = null;
                    meetEntity();

                    return;
                }
            }
            if (goToPosition == null && enemyInRangeAndAlive()) {
                path = null;
                attack();
            } else if (path != null && !path.isEmpty()) {
                moveToNextPosition();
                // Once stepping, the path itself holds the destination, so the pending target is
                // cleared.
                goToPosition = null;
            } else {
                if (goToPosition != null) {
                    if (!waitingForPath) {
                        // The answer comes back as a FOUND_PATH event, whose handler clears the
                        // flag and calls doNext again.
                        waitingForPath = true;

                        ctx.getGameMap().findPath(this, this.position, goToPosition);
                    }
                } else {
                    enemy = findEnemy();
                    if (enemy != null) {
                        goToEntity(enemy);
                    } else {
                        // stop schedules a WAIT event, so an idle unit keeps polling for enemies.
                        stop();
                    }
                }
            }
        }
    }

    /**
     * An entity whose type is in getEnemyType becomes the attack target; if it is alive and
     * already in range the method leaves the attack to doNext, or to the pending ATTACK event
     * while waitForAttack is set. Any other entity is stored for meetEntity. Otherwise the unit
     * heads for the nearest border cell of the target's footprint that is inside the map, and
     * keeps the other cells for retries.
     */
    public void goToEntity(Entity entity) {
        if (getEnemyType().contains(entity.getType())) {
            this.enemy = entity;
            if (entity.getLife() > 0 && Calculator.inRange(this, entity)) {
                if (!waitForAttack) {
                    path = null;
                    positionsToTry.clear();
                    goToPosition = null;
                    doNext();
                }
                return;
            }
        } else {
            this.entity = entity;
        }

        path = null;
        positionsToTry.clear();
        for (int x = 0; x < entity.getSize().getX(); x++) {
            for (int y = 0; y < entity.getSize().getY(); y++) {
                // Only cells on the footprint's edge are kept: for a 3x3 entity at (5,5) that is
                // eight cells, leaving out (6,6); a 1x1 entity gives just its own position.
                if (x == 0 || x == entity.getSize().getX() - 1 || y == 0 || y == entity.getSize().getY() - 1) {
                    V2d adjacentPos = V2d.add(entity.getPosition(), x, y);
                    if (ctx.getGameMap().isInMap(adjacentPos)) {
                        positionsToTry.add(adjacentPos);
                    }
                }
            }
        }
        Collections.sort(positionsToTry, distanceComparator);
        // If no border cell is inside the map the list is empty and remove(0) throws
        // IndexOutOfBoundsException.
        goToPosition = positionsToTry.remove(0);
        doNext();

        return;
    }


    /**
     * Returns null, without searching further, when the enemy found in attack range stands on the
     * cell just left.
     */
    protected Entity findSurroundingEnemies() {
        Entity enemy = enemyFinder.findEnemyInAttackRange(this);
        if (enemy != null) {
            if (enemy.getPosition().equals(previousPosition)) {
                return null;
            }
        }
        return enemy;
    }

    protected abstract void attack();

    protected abstract int getSelectorId();

    protected abstract void meetEntity();

    protected boolean enemyInRangeAndAlive() {
        return enemy != null && enemy.getLife() > 0 && Calculator.inRange(this, enemy);
    }

    /**
     * Shows the attack facing the enemy, applies damage at once through makeDamage, then blocks
     * further attacks until the ATTACK event after delay clears waitForAttack and calls doNext;
     * this sets the attack rate. The enemy must be non-null.
     */
    protected void attack(int delay) {
        changeUnitState(UnitStateDefinitions.ATTACK);

        Direction newDirection = Direction.getDirection(position, enemy.getPosition());
        changeDirection(newDirection);

        makeDamage(getDamage());

        waitForAttack = true;
        ctx.getTaskExecutor().addTask(this, GameEvent.attackEvent, delay);
    }

    protected void makeDamage(int damage) {
        // A RANGE factor above 2 launches a missile that carries the damage, unless the sound is
        // MAGIC; the SHOT1 sound picks the MISSILES texture, any other the arrow. Damage is then
        // dealt by the missile, not here.
        if (getFactor(FactorType.RANGE) > 2 && !isAttackSound(SoundDefinitions.MAGIC)) {
            if (isAttackSound(SoundDefinitions.SHOT1)) {
                new Missile(ctx, this, enemy, SpecificPack.MISSILES, 0, 22, damage);
            } else {
                new Missile(ctx, this, enemy, SpecificPack.ARROW, 0, 22, damage);
            }
            ctx.getEffectsManager().playSound(attackSound);
        } else {
            // Melee and magic damage apply only in the ATTACK state; magic also puts a spell
            // animation on the enemy, which must be an ExUnit or the cast throws
            // ClassCastException.
            if (this.state == UnitStateDefinitions.ATTACK) {
                if (isAttackSound(SoundDefinitions.MAGIC)) {
                    Icon icon = new Icon(ctx, new TextureInfo(SpecificPack.MAGIC_ANIMATION1, 0, 32), new V2d(0, 0));
                    icon.getSpriteModel().setAnimateModifier(new AnimationModifier(ctx, 150, false));
                    ((ExUnit) enemy).addSpellAnimation(icon);
                }
                enemy.decreaseLife(damage);
                // Reaching zero life or less counts as this unit's kill.
                if (enemy.getLife() <= 0) {
                    killed(enemy);
                }
                ctx.getEffectsManager().playSound(attackSound);
            }
        }
    }

    // units set their sound from either SoundDefinitions enum: compare by name
    private boolean isAttackSound(Sound sound) {
        return attackSound != null && attackSound.getName().equals(sound.getName());
    }

    protected Entity findEnemy() {
        return enemyFinder.findEnemyInFindRange(this);
    }

    @Override
    public SpriteModel getSpriteModel() {
        return spriteModel;
    }


    @Override
    public boolean onEvent(Event event) {
        // Events are handled here only while alive; a dead unit passes every event to Entity.
        if (getLife() > 0) {
            // path search finished
            if (event.getEventType() == Event.FOUND_PATH) {
                waitingForPath = false;
                FoundPathEvent foundPathEvent = (FoundPathEvent) event;
                Path foundPath = foundPathEvent.getPath();
                path = foundPath;
                // A failed search drops the path, stops the unit and moves on to the next
                // candidate cell, or gives up the destination when none is left.
                if (foundPath == null) {
                    changeUnitState(UnitStateDefinitions.STOP);
                    if (!positionsToTry.isEmpty()) {
                        goToPosition = positionsToTry.remove(0);
                    } else {
                        goToPosition = null;
                    }


                    notFoundPath++;
                    // ENEMY_UNIT and WALKING_UNIT units are removed with zero life on the fifth
                    // failure in a row.
                    if (notFoundPath > 4 && (getType() == EntityTypeDefinitions.ENEMY_UNIT || getType() == EntityTypeDefinitions.WALKING_UNIT)) {
                        setFactor(FactorType.LIFE, 0);
                        remove();
                    } else {
                        // Retry delay is 400 plus nextInt(200) plus 200 per failure, counting at
                        // most ten: the third failure waits 1000 plus the random part, and the cap
                        // gives 2400 plus it.
                        ctx.getTaskExecutor().addTask(this, GameEvent.waitEvent, RandomGenerator.nextInt(200) + 400L + ((notFoundPath > 10 ? 10 : notFoundPath) * 200));
                    }
                    return true;
                }

                notFoundPath = 0;
                // A path must start at the current cell; if not, it is dropped and doNext requests
                // a new one while goToPosition is still set.
                if (!foundPath.takeStep().equals(getPosition())) {
                    path = null;
                    changeUnitState(UnitStateDefinitions.STOP);
                }

                doNext();
                return true;
            } else if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
                // movement step finished
                moving = false;
                if (enemy != null) {
                    // An enemy that enemyFinder no longer reports at this unit's destination is
                    // dropped along with the path, ending the chase.
                    if (!enemyFinder.isEnemyAtDestination(this, enemy)) {
                        enemy = null;
                        path = null;
                    }
                }
                if (escapeCounter > 0) {
                    escapeCounter--;
                }
                if (escapeCounter == 0) {
                    if (enemy == null) {
                        enemy = findSurroundingEnemies();
                    }
                } else {
                    enemy = null;
                }
                doNext();
                return true;
            } else if (event.getEventType() == GameEvent.WAIT) {
                doNext();
                return true;
            } else if (event.getEventType() == GameEvent.ATTACK) {
                waitForAttack = false;
                doNext();
                return true;
            }
        }

        return super.onEvent(event);
    }

    /**
     * Sets an ordered destination without acting on it; the next event-driven doNext requests the
     * path. Clearing enemy and setting escapeCounter keeps the unit from turning to fight during
     * its first steps.
     */
    public void goTo(V2d position) {
        this.path = null;
        this.enemy = null;
        this.escapeCounter = 8;
        positionsToTry.clear();
        this.goToPosition = position;
    }

    /**
     * Clears the route only; enemy and entity stay set, and a step already under way still
     * finishes.
     */
    public void forceStop() {
        this.path = null;
        positionsToTry.clear();
        this.goToPosition = null;
    }

    /**
     * Takes the icons off the graves layer; the list itself keeps them.
     */
    private void clearStepIcons() {
        for (Icon icon : stepsIcons) {
            ctx.getLayerManager().getGravesLayer().remove(icon);
        }
    }

    private void walk() {
        changeUnitState(UnitStateDefinitions.WALK);
    }

    protected void stop() {
        changeUnitState(UnitStateDefinitions.STOP);
        // The WAIT event after 400 plus nextInt(200) ms re-runs doNext.
        ctx.getTaskExecutor().addTask(this, GameEvent.waitEvent, RandomGenerator.nextInt(200) + 400L);
    }

    private void death() {
        changeUnitState(UnitStateDefinitions.DEATH);
    }

    public void changeUnitState(UnitStateDefinitions newState) {
        changeUnitState(newState, false);
    }

    /**
     * Runs only on a real state change or when forced; it resets to frame 0 and loads the state's
     * texture. Single-frame textures lose their animation; DEATH plays once and every other state
     * loops. Entering any state but WALK cancels a running glide, and an existing animation
     * modifier is reused with new timing instead of being replaced.
     */
    protected void changeUnitState(UnitState newState, boolean forceUpdate) {
        if (forceUpdate || state != newState) {
            this.state = newState;
            spriteModel.setTextureNumber(0);
            spriteModel.setTextureInfo(getTextureInfo(newState));
            if (textureInfo.getLength() == 1) {
                spriteModel.setAnimateModifier(null);
            } else {
                boolean loop = newState != UnitStateDefinitions.DEATH;
                if (newState != UnitStateDefinitions.WALK && spriteModel.getPositionModifier() != null) {
                    spriteModel.setPositionModifier(null);
                }

                int animationLength = getAnimationFrameLength(newState);

                if (spriteModel.getAnimationModifier() == null) {
                    spriteModel.setAnimateModifier(new AnimationModifier(ctx, animationLength, loop));
                } else {
                    ((AnimationModifier) spriteModel.getAnimationModifier()).setFrameDuration(animationLength);
                    ((AnimationModifier) spriteModel.getAnimationModifier()).setLoop(loop);
                }
            }
        }
    }

    /**
     * Frame duration in ms passed to AnimationModifier; the same for every state unless a subclass
     * overrides it.
     */
    public int getAnimationFrameLength(UnitState newState) {
        return 100;
    }

    protected void changeDirection(Direction newDirection) {
        if (this.direction != newDirection) {
            this.direction = newDirection;
            // Forced, because the texture name depends on direction even when the state stays the
            // same.
            changeUnitState(this.state, true);
        }
    }

    public Direction getDirection() {
        return direction;
    }

    public UnitState getUnitState() {
        return state;
    }

    @Override
    protected void onDeath() {
        super.onDeath();

        // Order: Entity's death handling, step icons cleared, death sound, DEATH animation, then
        // removal from the game.
        clearStepIcons();

        ctx.getEffectsManager().playSound(SoundDefinitions.DEATH);

        death();

        remove();
    }

    @Override
    public boolean drawParentFirst() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return singleSelector != null;
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selected) {
        if (selected.contains(this)) {
            addSelector();
        } else {
            removeSelector();
        }
    }

    protected void addSelector() {
        // A selector id of -1 means the unit never shows a selector; the icon sits 8 up from the
        // unit.
        if (!isSelected() && getSelectorId() != -1) {
            singleSelector = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, getSelectorId()), new V2d(0, -8), true);
            playables.add(singleSelector);
        }
    }

    public void removeSelector() {
        playables.remove(singleSelector);
        singleSelector = null;
    }

    protected abstract int getDamage();

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return entitySubType;
    }

    @Override
    public byte getValidTerrain() {
        // Units may stand only on ground terrain.
        return TerrainTypeDefinitions.GROUND.getId();
    }

    /**
     * -1 means no resize; a "resize N" line in the spec sets it.
     */
    protected int resize = -1;

    /**
     * A null or empty spec changes nothing. Otherwise textures/units/<spec>/spec.txt is read line
     * by line, each split on spaces with the first word as key: "walk 64 8" gives WALK a size
     * built from 64 and 8 frames. Unknown keys are skipped; a bad sound name is logged and
     * skipped, while any other parse error ends the read but keeps what was read so far.
     */
    public void setSpec(String spec) {
        if (spec != null && !spec.equals("")) {
            this.spec = spec;
            BufferedReader in = null;
            try {
                in = new BufferedReader(
                        new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("textures/units/" + spec + "/spec.txt")));
                String line;
                while ((line = in.readLine()) != null) {
                    String[] parts = line.split(" ");
                    if (parts[0].equals("weapon")) {
                        weaponType = WeaponType.valueOf(parts[1].toUpperCase());
                    } else if (parts[0].equals("attack")) {
                        textureSize.put(UnitStateDefinitions.ATTACK, new V2d(Integer.valueOf(parts[1])));
                        textureCount.put(UnitStateDefinitions.ATTACK, Integer.valueOf(parts[2]));
                    } else if (parts[0].equals("death")) {
                        textureSize.put(UnitStateDefinitions.DEATH, new V2d(Integer.valueOf(parts[1])));
                        textureCount.put(UnitStateDefinitions.DEATH, Integer.valueOf(parts[2]));
                    } else if (parts[0].equals("walk")) {
                        textureSize.put(UnitStateDefinitions.WALK, new V2d(Integer.valueOf(parts[1])));
                        textureCount.put(UnitStateDefinitions.WALK, Integer.valueOf(parts[2]));
                    } else if (parts[0].equals("spell")) {
                        textureSize.put(UnitStateDefinitions.SPELL, new V2d(Integer.valueOf(parts[1])));
                        textureCount.put(UnitStateDefinitions.SPELL, Integer.valueOf(parts[2]));
                    } else if (parts[0].equals("stop")) {
                        textureSize.put(UnitStateDefinitions.STOP, new V2d(Integer.valueOf(parts[1])));
                        textureCount.put(UnitStateDefinitions.STOP, Integer.valueOf(parts[2]));
                    } else if (parts[0].equals("resize")) {
                        resize = Integer.valueOf(parts[1]);
                    } else if (parts[0].equals("attack_sound")) {
                        try {
                            attackSound = SoundDefinitions.valueOf(parts[1].toUpperCase());
                        } catch (Exception e) {
                            L.error(this, "exception", e);
                        }
                    } else if (parts[0].equals("stop_sound")) {
                        try {
                            stopSound = SoundDefinitions.valueOf(parts[1].toUpperCase());
                        } catch (Exception e) {
                            L.error(this, "exception", e);
                        }
                    }
                }

                // Reached only when the whole file was read, so after a parse error both flags
                // stay true.
                if (!textureSize.containsKey(UnitStateDefinitions.STOP)) {
                    stopTexture = false;
                }
                if (!textureSize.containsKey(UnitStateDefinitions.ATTACK)) {
                    attackTexture = false;
                }
            } catch (Exception e) {
                L.error(this, "Error loading unit spec " + spec, e);
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(in);
            }
            // Default by weapon when the spec gave no usable attack sound: BOW, a random SWORD1 or
            // SWORD2 for a sword, MAGIC for a wand, SWORD1 otherwise.
            if (attackSound == null) {
                if (weaponType == WeaponType.BOW) {
                    attackSound = SoundDefinitions.BOW;
                } else if (weaponType == WeaponType.SWORD) {
                    if (RandomGenerator.nextBoolean()) {
                        attackSound = SoundDefinitions.SWORD1;
                    } else {
                        attackSound = SoundDefinitions.SWORD2;
                    }
                } else if (weaponType == WeaponType.WAND) {
                    attackSound = SoundDefinitions.MAGIC;
                } else {
                    attackSound = SoundDefinitions.SWORD1;
                }
            }
        }
    }

    public void setComposition(ArrayList<String> composition) {
        this.composition = composition;
        L.d(this, "composition set");
    }

    public ArrayList<String> getComposition() {
        return composition;
    }

    /**
     * Fills and returns the single textureInfo instance instead of creating a new one. Names
     * follow units/<spec>/<state>_<direction>, and each composition entry C adds
     * &units/C_<state>_<direction>. If the state has no frame count, textureInfo is returned
     * unchanged.
     */
    @Override
    public TextureInfo getTextureInfo(UnitState newState) {
        UnitStateDefinitions unitState = (UnitStateDefinitions) newState;

        // Entering STOP plays stopSound, if any, only when nextInt(20) is above 18.
        if (newState == UnitStateDefinitions.STOP && stopSound != null && RandomGenerator.nextInt(20) > 18) {
            if (ctx.getEffectsManager() != null) {
                ctx.getEffectsManager().playSound(stopSound);
            }
        }

        // With no STOP sheet, the first frame of the attack sheet for this direction stands in, or
        // of the walk sheet when there is no attack sheet either.
        if (newState == UnitStateDefinitions.STOP && !stopTexture) {
            if (attackTexture) {
                TexturePack texture = TexturePack.getTexture("units/" + spec + "/attack_" + getDirection().getDirectionName(), textureSize.get(UnitStateDefinitions.ATTACK));
                textureInfo.setTexture(texture, 0);
            } else {
                TexturePack texture = TexturePack.getTexture("units/" + spec + "/walk_" + getDirection().getDirectionName(), textureSize.get(UnitStateDefinitions.WALK));
                textureInfo.setTexture(texture, 0);
            }
        } else {
            V2d physicalSize = textureSize.get(unitState);
            Integer length = textureCount.get(unitState);


            if (textureSize != null && length != null) {
                String state = unitState.getName();

                // A one-frame STOP sheet has no direction in its name and holds every direction;
                // the frame is chosen by direction id.
                if (newState == UnitStateDefinitions.STOP && length == 1) {
                    String fileName = "units/" + spec + "/" + state;
                    if (composition != null) {
                        for (int i = 0; i < composition.size(); i++) {
                            fileName += "&units/" + composition.get(i) + "_" + state;
                        }
                    }
                    TexturePack texture = TexturePack.getTexture(fileName, physicalSize);
                    textureInfo.setTexture(texture, getDirection().getDirectionId(), length);
                } else {
                    String fileName = "units/" + spec + "/" + state + "_" + getDirection().getDirectionName();
                    if (composition != null) {
                        for (int i = 0; i < composition.size(); i++) {
                            fileName += "&units/" + composition.get(i) + "_" + state + "_" + getDirection().getDirectionName();
                        }
                    }
                    TexturePack texture = TexturePack.getTexture(fileName, physicalSize);
                    textureInfo.setTexture(texture, 0, length);
                }
            }
        }
        return textureInfo;
    }

    public int getItemsSpeed() {
        return 0;
    }

    @Override
    public void setName(String name) {
        super.setName(name);

        // The name also picks the spec folder, so naming a unit loads its textures and sounds.
        setSpec(name);
    }

    public WeaponType getWeaponType() {
        return weaponType;
    }

    public String getSpec() {
        return spec;
    }

    @Override
    public Entity clone() {
        final Unit cloned = (Unit) super.clone();

        cloned.spec = this.spec;
        cloned.size = this.size;
        cloned.weaponType = this.weaponType;
        // The maps are assigned, not copied, so the clone shares them with this unit.
        cloned.textureSize = this.textureSize;
        cloned.textureCount = this.textureCount;
        cloned.stopTexture = this.stopTexture;
        cloned.attackSound = this.attackSound;
        cloned.stopSound = this.stopSound;
        cloned.attackTexture = this.attackTexture;
        cloned.resize = this.resize;

        return cloned;
    }
}
