/*
 * Models a character that acts as the player's unit, an enemy or an NPC, with most behaviour
 * branching on its current entity type. Equipped items sit in a per-slot map mirrored by an id
 * set, and every equipment change rebuilds cached bonus totals that getDamage, attack and the
 * getters read. Timed behaviour goes through the task executor: tasks scheduled here (click-icon
 * removal, spell end, work end) come back as events to onEvent, which also regenerates life on
 * WAIT and handles clicks. Kills feed addXp, which levels up recursively through upgradeLevel and
 * calculateMaxLife. NPCs resolve their quests lazily from the scenario; updateQuestReady picks the
 * quest that talk turns into a conversation. Calling stop on an own unit standing on a map edge
 * may load the neighbouring level instead.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.Gravepack;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.commons.SoundDefinitions;
import com.pelnonor.logic.CharacterInitialParameters;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.RpgEvent;
import com.pelnonor.logic.Sentence;
import com.pelnonor.logic.SpecialItems;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.Category;
import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.QuestRpgControl;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificLevelParameters;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TexturePack;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class ExUnit extends Unit {

	/**
	 * Arrays.asList returns a fixed-size list, so calling add or remove on this shared constant
	 * throws.
	 */
	public static final List<ItemType> unitItemTypes = Arrays
			.asList(new ItemType[]{
					ItemType.WEAPON, ItemType.ARMOR, ItemType.SHIELD,
					ItemType.HELMET, ItemType.AMULET });
	
	/**
	 * Skill level used both in the tool roll on WORK_END and in LogicGS.getToolFrequency. It is
	 * static and not final, so one value is shared by every unit.
	 */
	private static int DEFAULT_SKILL = 2;

	/**
	 * getEnemyType returns these lists directly, so a caller that edits one changes it for every
	 * unit of that type.
	 */
	private static ArrayList<EntityType> enemyTypesForMyUnit = new ArrayList<EntityType>();

	private static ArrayList<EntityType> enemyTypesForEnemy;

	private static ArrayList<EntityType> enemyTypesForNpc;

	static {
		enemyTypesForMyUnit.add(EntityTypeDefinitions.ENEMY_UNIT);
		enemyTypesForEnemy = new ArrayList<EntityType>();
		enemyTypesForEnemy.add(EntityTypeDefinitions.MY_UNIT);

		// Left empty, so NPCs report no enemy types.
		enemyTypesForNpc = new ArrayList<EntityType>();
	}

	/**
	 * Totals summed over all equipped items; updateItems rebuilds them from zero on each equipment
	 * change rather than adjusting them.
	 */
	private int itemsDamage = 0, itemsArmor = 0, itemsMana = 0,
			itemsDexterity = 0, itemsSpeed = 0, itemsLifeRegenerationSpeed = 0;

	/**
	 * Counts WAIT events toward the next regeneration step; changeUnitState resets it on any state
	 * other than STOP.
	 */
	private int waitingTimes = 0;

	/**
	 * Delay handed to the task executor between attacks. updateItems derives it from weapon speed,
	 * and attack overrides it for enemies and for own units whose JOINED is 2.
	 */
	private int frequency = 0;

	protected Icon questIcon;

	protected Icon clickIcon;

	/**
	 * Stays null until the first quest lookup. If the quest manager returns null, the lookup is
	 * simply repeated on the next call.
	 */
	private ArrayList<Quest> quests = null;

	private HashMap<ItemType, Item> items = new HashMap<ItemType, Item>();

	/**
	 * Holds the ids of the items in the map above, so hasItem is a set lookup; setItem and
	 * removeItem keep both collections in step.
	 */
	private HashSet<Integer> itemsIds = new HashSet<Integer>();

	/**
	 * True while a work-end task is pending, which stops startWorking from scheduling a second
	 * work loop.
	 */
	private boolean waitingForResource = false;

	/**
	 * tool, workType, currentResourceId and gravepack are set together by startWorking and read on
	 * every WORK_END.
	 */
	private Item tool;

	private WorkType workType = null;

	private int currentResourceId;

	private Gravepack gravepack;

	private Quest currentQuest;

	private Conversation conversation = null;

	/**
	 * Once set, meetEntity no longer stops the unit.
	 */
	private boolean released = false;
	
	/**
	 * Last roll from attack, in the range 0 to 10; getDamage reads it to decide whether armour
	 * applies.
	 */
	private int hitValue;

	/**
	 * Current side of the unit; only changeType reassigns it after construction.
	 */
	private EntityType type;

	/**
	 * At most one spell icon is shown at a time; ENEMY_SPELL_END clears it.
	 */
	private Icon magicAnimation;

	public ExUnit(GameContext ctx, EntityType type) {
		super(ctx);
		this.type = type;
	}

	/**
	 * Builds a fresh list on each call. Every unit gets the base combat factors; enemies also get
	 * XP reward, frequency and uniqueness; NPCs and enemies get the quest-state factors; units
	 * whose sub type includes MAGE get max mana.
	 */
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> factors = new ArrayList<FactorType>();
		factors.add(FactorType.MAX_LIFE);
		factors.add(FactorType.DAMAGE);
		factors.add(SpecificFactors.DEXTERITY);
		factors.add(SpecificFactors.ARMOR);
		factors.add(FactorType.RANGE);
		factors.add(SpecificFactors.SPEED);
		factors.add(SpecificFactors.LEVEL);
		if (type == EntityTypeDefinitions.ENEMY_UNIT) {
			factors.add(SpecificFactors.XP_POINTS);
			factors.add(FactorType.FREQUENCY);
			factors.add(SpecificFactors.UNIQUE);
		}
		if (type == EntityTypeDefinitions.NPC_UNIT
				|| type == EntityTypeDefinitions.ENEMY_UNIT) {
			factors.add(SpecificFactors.FINISHED_QUEST);
			factors.add(SpecificFactors.NOT_FINISHED_QUEST);
		}
		if (getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
			factors.add(SpecificFactors.MAX_MANA);
		}
		return factors;
	}

	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		factors.put(SpecificFactors.JOINED, 0);
		factors.put(SpecificFactors.XP, 0);
		factors.put(SpecificFactors.LEVEL_POINTS, 0);
		// Enemies get Integer.MAX_VALUE as find range, and every other type gets the SpecificGS
		// default.
		factors.put(FactorType.FIND_RANGE, type == EntityTypeDefinitions.ENEMY_UNIT ? Integer.MAX_VALUE : SpecificGS.DEFAULT_FIND_RANGE);
		if (getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
			factors.put(SpecificFactors.MANA, 0);
		}
		super.setDefaultFactors(factors);
	}

	/**
	 * Any state other than STOP clears the work type, so moving or attacking ends a work loop: the
	 * next WORK_END finds workType null and resets waitingForResource.
	 */
	protected void changeUnitState(UnitState unitState, boolean forceUpdate) {
		super.changeUnitState(unitState, forceUpdate);
		if (unitState != UnitStateDefinitions.STOP) {
			this.waitingTimes = 0;
			this.workType = null;
		}
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		if (type == EntityTypeDefinitions.MY_UNIT) {
			return enemyTypesForMyUnit;
		} else if (type == EntityTypeDefinitions.ENEMY_UNIT) {
			return enemyTypesForEnemy;
		} else if (type == EntityTypeDefinitions.NPC_UNIT) {
			return enemyTypesForNpc;
		}
		return null;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	public boolean onEvent(Event event) {
		TextureInfo texture = null;
		// scheduled by showClickIcon: remove the click icon
		if (event.getEventType() == Event.REMOVE_PLAYABLE) {
			ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
			clickIcon = null;
			return true;
		} else if (event.getEventType() == GameEvent.WAIT
				&& getLife() > 0) {
			// regenerate life every 8th tick
			if (getLife() < getFactor(FactorType.MAX_LIFE)) {
				// The counter only advances while life is below maximum; at full life it keeps its
				// value.
				waitingTimes++;
				if (waitingTimes == SpecificGS.LIFE_REGENRATE_TIME) {
					// Worked example: with MAX_LIFE 250, 250 * 0.06 gives 15. When the summed
					// REGEN_SPEED is exactly 1, the compound assignment adds 1.5 and truncates, so
					// 16 life is restored.
					int life = (int) (getFactor(FactorType.MAX_LIFE) * 0.06);
					if (itemsLifeRegenerationSpeed == 1) {
						life += life * 0.1;
					}
					increaseLife(life);
					waitingTimes = 0;
				}
			}
		} else if (event.getEventType() == Event.SINGLE_CLICK) {
			UIEvent uiEvent = (UIEvent) event;
			// NPCs are hit-tested against their sprite bounds in pixel coordinates. Other units
			// are matched by the entity that occupies the clicked tile, which is why the position
			// is divided by the tile size.
			V2d position = uiEvent.getShiftedPosition();
			position.div(GS.TILE_SIZE);
			if ((getType() == EntityTypeDefinitions.NPC_UNIT && Calculator
					.contains(spriteModel, uiEvent.getShiftedPosition()))
					|| (getType() != EntityTypeDefinitions.NPC_UNIT && ctx
							.getGameMap().getEntity(position) == this)) {
				if (getType() == EntityTypeDefinitions.MY_UNIT) {
					ArrayList<Entity> entities = new ArrayList<Entity>();
					// A click on an own unit selects just that unit, unless it is already selected
					// while other own units exist. In that case an empty list is sent; for
					// example, an already selected unit among three gives an empty selection.
					if (!isSelected()
							|| ctx.getEntityManager()
									.getEntities(EntityTypeDefinitions.MY_UNIT)
									.size() == 1) {
						entities.add(this);
					}
					entitiesListener.onEntitySelected(entities);
					return true;
				}
				// A click on another unit sends every own unit toward it. The icon then marks the
				// spot, and for NPCs the icon depends on whether a quest is ready.
				ArrayList<Entity> entities = ctx.getEntityManager()
						.getEntities(EntityTypeDefinitions.MY_UNIT);
				for (int k = 0; k < entities.size(); k++) {
					((ExUnit) entities.get(k)).goToEntity(this);
				}
				if (getType() == EntityTypeDefinitions.ENEMY_UNIT) {
					texture = new TextureInfo(SpecificPack.UI_ICONS, 11);
				} else if (getType() == EntityTypeDefinitions.NPC_UNIT) {
					if (currentQuest != null) {
						texture = new TextureInfo(SpecificPack.UI_ICONS, Category.CLICK_TALK_POINT);
					} else {
						texture = new TextureInfo(SpecificPack.UI_ICONS, Category.CLICK_OK_POINT);
					}
				}
				showClickIcon(texture, uiEvent.getShiftedPosition());
				return true;
			}
		} else if (event.getEventType() == GameEvent.ENEMY_SPELL_END) {
			playables.remove(magicAnimation);
			magicAnimation = null;
		} else if (event.getEventType() == RpgEvent.WORK_END) {
			if (this.workType != null) {
				ArrayList<Integer> items = new ArrayList<Integer>();
				// nextInt(200) yields 0 to 199, so the chance is DEFAULT_SKILL * SPEED / 200. For
				// example, SPEED 10 gives a threshold of 20, which is 10%. When the roll passes, a
				// trunk yields one fixed item and any other resource yields one of two items
				// picked by a coin flip. When it fails, the resource itself is collected.
				if (RandomGenerator
						.nextInt(200) < (DEFAULT_SKILL * tool
						.getParam(ItemParam.SPEED))) {
					if (currentResourceId == SpecialItems.TRUNK.id) {
						items.add(434);
					} else {
						boolean wooden = RandomGenerator.nextBoolean();
						if (wooden) {
							items.add(432);
						} else {
							items.add(433);
						}
					}
				} else {
					items.add(currentResourceId);
				}
				for (int k = 0; k < items.size(); k++) {
					gravepack.addItem(items.get(k));
				}
				// Rescheduling the same event keeps the work loop running until changeUnitState
				// clears workType.
				waitingForResource = true;
				ctx.getTaskExecutor().addTask(this, RpgEvent.workEndEvent,
						LogicGS.getToolFrequency(tool, DEFAULT_SKILL));
				return true;
			} else {
				// With no work type, the flag is reset so that the next startWorking schedules a
				// fresh task.
				waitingForResource = false;
			}
		}
		// Unhandled events reach the superclass, and so do WAIT, ENEMY_SPELL_END and a WORK_END
		// without a work type after the handling above.
		return super.onEvent(event);
	}

	public void tryToGo(V2d position, boolean showClickIcon) {
		if (showClickIcon) {
			boolean unoccupied = ctx.getGameMap().isEmpty(position, this);
			TextureInfo clickIconTexture = new TextureInfo(
					SpecificPack.UI_ICONS, unoccupied ? Category.CLICK_OK_POINT : Category.CLICK_BAD_POINT);
			showClickIcon(clickIconTexture,
					SpriteModel.toSpriteModelPosition(position));
		}
		// The click icon above is shown either way, but movement only starts when the terrain at
		// the target is passable for this unit.
		if (ctx.getGameMap().isTerrainBlocked(this, position.getX(),
				position.getY())) {
		} else {
			goTo(position);
		}
	}

	/**
	 * Only one click icon exists at a time. Removal events from earlier calls stay pending and
	 * remove whichever icon is current when they fire.
	 */
	protected void showClickIcon(TextureInfo texture, V2d position) {
		if (clickIcon != null) {
			ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
		}
		clickIcon = new Icon(ctx, texture, position);
		ctx.getLayerManager().getForegroundLayer().addPlayable(clickIcon);
		ctx.getTaskExecutor().addTask(this,
				new Event(Event.REMOVE_PLAYABLE), SpecificGS.CLICK_DISPLAY_TIME);
	}

	@Override
	public void killed(Entity entity) {
		if (type == EntityTypeDefinitions.MY_UNIT) {
			ArrayList<Entity> myUnits = ctx.getEntityManager().getEntities(
					EntityTypeDefinitions.MY_UNIT);
			int points = entity.getFactor(SpecificFactors.XP_POINTS);
			for (int i = 0; i < myUnits.size(); i++) {
				((ExUnit) myUnits.get(i)).addXp(points);
			}
		}
	}

	public Item getItem(ItemType type) {
		return items.get(type);
	}

	/**
	 * Returns the internal map itself; editing it directly skips the id set and the bonus rebuild
	 * that setItem and removeItem perform.
	 */
	public HashMap<ItemType, Item> getItems() {
		return items;
	}

	/**
	 * Copies the ids into a new list; the order follows the HashSet and is unspecified.
	 */
	public ArrayList<Integer> getItemsIds() {
		return new ArrayList<Integer>(itemsIds);
	}

	public boolean hasItem(int itemId) {
		return itemsIds.contains(itemId);
	}

	/**
	 * Replaces whatever sits in the same slot and returns the displaced item, or null if the slot
	 * was empty.
	 */
	public Item setItem(Item item) {
		Item oldItem = items.remove(item.getType());
		items.put(item.getType(), item);
		if (oldItem != null) {
			itemsIds.remove(oldItem.getId());
		}
		itemsIds.add(item.getId());
		updateItems();
		return oldItem;
	}

	private void updateItems() {
		itemsDamage = 0;
		itemsArmor = 0;
		itemsMana = 0;
		itemsDexterity = 0;
		itemsSpeed = 0;
		itemsLifeRegenerationSpeed = 0;
		for (Item item : items.values()) {
			if (item.hasParam(ItemParam.DAMAGE)) {
				itemsDamage += item.getParam(ItemParam.DAMAGE);
			}
			if (item.hasParam(ItemParam.ARMOR)) {
				itemsArmor += item.getParam(ItemParam.ARMOR);
			}
			if (item.hasParam(ItemParam.RANGE)) {
				// RANGE is written straight to the factor rather than summed, so when several
				// items carry it, the one iterated last wins.
				setFactor(FactorType.RANGE, item.getParam(ItemParam.RANGE));
			}
			if (item.hasParam(ItemParam.MANA)) {
				itemsMana += item.getParam(ItemParam.MANA);
			}
			if (item.hasParam(ItemParam.DEXTERITY)) {
				itemsDexterity += item.getParam(ItemParam.DEXTERITY);
			}
			if (item.hasParam(ItemParam.MOVE_SPEED)) {
				itemsSpeed = itemsSpeed
						+ item.getParam(ItemParam.MOVE_SPEED);
			}
			if (item.hasParam(ItemParam.REGEN_SPEED)) {
				itemsLifeRegenerationSpeed += item
						.getParam(ItemParam.REGEN_SPEED);
			}
		}
		Item weapon = getItem(ItemType.WEAPON);
		if (weapon != null) {
			if (weapon.hasParam(ItemParam.SPEED)) {
				int speed = 0;
				if (weapon.hasParam(ItemParam.SPEED)) {
					speed = weapon.getParam(ItemParam.SPEED);
				} else {
					speed = 5;
				}
				// Worked example: weapon speed 6 gives 6 - 4 = 2, so the frequency is 1000 - 200 =
				// 800. Speed 4 gives 1000. A weapon without SPEED sets the frequency to 0.
				speed -= 4;
				this.frequency = 1000 - (speed * 100);
			} else {
				this.frequency = 0;
			}
			if (weapon.hasParam(ItemParam.RANGE)) {
				int distance = weapon.getParam(ItemParam.RANGE);
				// A weapon range above 5 also widens FIND_RANGE to that distance.
				if (distance > 5) {
					setFactor(FactorType.FIND_RANGE, distance);
				}
			}
		}
	}

	public void removeItem(ItemType type) {
		Item item = items.remove(type);
		if (item != null) {
			itemsIds.remove(item.getId());
		}
		// Bonuses are rebuilt even when the slot was already empty.
		updateItems();
	}

	public int getLevel() {
		return getFactor(SpecificFactors.LEVEL);
	}

	public int getXp() {
		return getFactor(SpecificFactors.XP);
	}

	/**
	 * Below level 150 the threshold is 15 * (level + 1)^3, rounded up to a whole thousand once it
	 * exceeds 1000. Level 3 gives 960, and level 4 gives 1875, which rounds to 2000. From level
	 * 150 the growth is linear, so level 152 needs 51,300,000.
	 */
	private int getXpNextLevel() {
		if (getLevel() >= 150) {
			return 50000000 + (getLevel() - 150) * 650000;
		}
		double xp = Math.pow((getLevel() + 1), 3) * 15;
		if (xp > 1000) {
			xp = Math.ceil(xp / 1000) * 1000;
		}
		return (int) xp;
	}

	/**
	 * Units with JOINED equal to 2 gain no experience. XP holds progress within the current level,
	 * because upgradeLevel zeroes it, and the recursive call carries any overflow. Example: at
	 * level 4 with 1500 XP, adding 800 gives 2300, which is 300 over 2000. The unit reaches level
	 * 5 and then receives addXp(300), toward the 4000 needed there.
	 */
	public void addXp(int xp) {
		if (hasFactor(SpecificFactors.JOINED)
				&& getFactor(SpecificFactors.JOINED) == 2) {
			return;
		}
		changeFactor(SpecificFactors.XP, xp);
		int extraXp = getFactor(SpecificFactors.XP) - getXpNextLevel();
		if (extraXp >= 0) {
			upgradeLevel();
			addXp(extraXp);
		}
	}

	/**
	 * The character parameter at index 5 is the base value. From level 100 on, the one at index 7
	 * is added for each level beyond 100, and the power term stays fixed at 100^1.3, about 398.
	 * Example with base 100, level 10, DAMAGE 10 and ARMOR 4: 10^1.3 is about 19.95, and 19.95 *
	 * (5 + 2 + 2) is about 179.6, for 279. LEVEL, DAMAGE and ARMOR must be present, because
	 * unboxing a missing entry throws.
	 */
	public static int calculateMaxLife(GameContext ctx, int unitId,
			HashMap<FactorType, Integer> factors) {
		double maxLife = 0;
		int level = factors.get(SpecificFactors.LEVEL);
		if (level < 100) {
			maxLife = (Integer) CharacterInitialParameters.getParameters(unitId).get(5)
					+ Math.pow(level, 1.3)
					* (5 + 0.2
							* factors.get(FactorType.DAMAGE) + 0.5
							* factors.get(SpecificFactors.ARMOR));
		} else {
			maxLife = (Integer) CharacterInitialParameters.getParameters(unitId).get(5)
					+ (level - 100)
					* (Integer) CharacterInitialParameters.getParameters(unitId)
							.get(7)
					+ Math.pow(100, 1.3)
					* (5 + 0.2
							* factors.get(FactorType.DAMAGE) + 0.5
							* factors.get(SpecificFactors.ARMOR));
		}
		return (int) maxLife;
	}

	public void upgradeLevel() {
		ctx.getNotificationsManager().showNotification("LEVEL_UPGRADED", GS.NOTIFICATION_SHORT_TIME);
		// LEVEL is raised before calculateMaxLife runs, so the new maximum and the refilled life
		// use the new level. Each level also grants 2 level points.
		changeFactor(SpecificFactors.LEVEL, 1);
		changeFactor(SpecificFactors.LEVEL_POINTS, 2);
		double life = calculateMaxLife(ctx, getId(), getFactors());
		setFactor(FactorType.MAX_LIFE, (int) life);
		setLife((int) life);
		ctx.getAnalytics().trackDifficulty(0, String.valueOf(getFactor(SpecificFactors.LEVEL)));
		setFactor(SpecificFactors.XP, 0);
	}

	public int getXpLevel() {
		return getXpNextLevel();
	}

	public void changeType(EntityType type) {
		enemy = null;
		// An existing JOINED value of 2 survives rejoining, because only units not yet joined are
		// set to 1; leaving the player's side resets it to 0.
		boolean joined = hasFactor(SpecificFactors.JOINED)
				&& getFactor(SpecificFactors.JOINED) >= 1;
		if (type == EntityTypeDefinitions.MY_UNIT) {
			if (!joined) {
				setFactor(SpecificFactors.JOINED, 1);
			}
		} else {
			setFactor(SpecificFactors.JOINED, 0);
		}
		ctx.getEntityManager().changeEntityType(this, type);
		// This compares the old type, so it must run before this.type is reassigned below. An NPC
		// turned enemy gets frequency and XP reward of 1000 each. Other units not yet joined that
		// have initial parameters are restored to a freshly computed full life.
		if (this.type == EntityTypeDefinitions.NPC_UNIT
				&& type == EntityTypeDefinitions.ENEMY_UNIT) {

			setFactor(FactorType.FREQUENCY, 1000);
			setFactor(SpecificFactors.XP_POINTS, 1000);

		} else if (!joined
				&& CharacterInitialParameters.getParameters(getId()) != null) {
			int maxLife = calculateMaxLife(ctx, getId(), getFactors());
			setFactor(FactorType.LIFE, maxLife);
			setFactor(FactorType.MAX_LIFE, maxLife);
			lifeBar.setMaxLife(maxLife);
			lifeBar.setLife(maxLife);
		}
		this.type = type;
		// Life bar visibility follows the new type, and the unit drops its selector and stops.
		showHideLifeBar();
		removeSelector();
		changeUnitState(UnitStateDefinitions.STOP);
	}

	private void showHideLifeBar() {
		// NPCs show no life bar. Every other type shows one and loses any quest icon.
		if (type == EntityTypeDefinitions.NPC_UNIT) {
			playables.remove(lifeBar);
		} else {
			playables.add(lifeBar);
			playables.remove(questIcon);
			questIcon = null;
		}
	}

	protected void addSelector() {
		// NPCs never receive a selection marker.
		if (type != EntityTypeDefinitions.NPC_UNIT) {
			super.addSelector();
		}
	}

	/**
	 * The first quest that passes isReady becomes current. tooWeak can only be set by a quest that
	 * comes before the first unfinished quest the hero's level allows, because questsFinished
	 * blocks it after that. The icon shows texture 1 for a ready quest, texture 3 when too weak,
	 * and nothing otherwise. While needToSurvive holds, a ready quest leaves any existing icon
	 * unchanged.
	 */
	public void updateQuestReady(Scenario scenario) {
		currentQuest = null;
		boolean questsFinished = false;
		boolean tooWeak = false;
		if (quests == null) {
			quests = scenario.getQuestManager().getQuests(
					String.valueOf(getId()));
		}
		if (quests != null) {
			int level = scenario.getHeroLevel();
			for (int i = 0; i < quests.size(); i++) {
				Quest quest = quests.get(i);
				if (QuestRpgControl.isReady(scenario, quest, this)) {
					currentQuest = quest;
					break;
				} else {
					if (!questsFinished && quest.getNeededLevel() != -1
							&& level < quest.getNeededLevel()) {
						tooWeak = true;
					} else {
						if (!scenario.getFinishedQuests().contains(
								quest.getId())) {
							questsFinished = true;
						}
					}
				}
			}
		}
		if (currentQuest != null) {
			if (!needToSurvive()) {
				if (questIcon == null) {
					questIcon = new Icon(ctx, new TextureInfo(
							SpecificPack.UI_ICONS, 1), new V2d(0, 48));
					playables.add(questIcon);
				} else {
					questIcon.setTexture(new TextureInfo(RpgPack.UI_ICONS, 1));
				}
			}
		} else {
			if (tooWeak && !needToSurvive()) {
				if (questIcon != null) {
					playables.remove(questIcon);
				}
				questIcon = new Icon(ctx, new TextureInfo(
						RpgPack.UI_ICONS, 3), new V2d(0, 48));
				playables.add(questIcon);
			} else {
				playables.remove(questIcon);
				questIcon = null;
			}
		}
	}

	/**
	 * Returns the level requirement of the first unfinished quest that has one, or -1 if no quest
	 * does.
	 */
	public int getNeededLevel(Scenario scenario) {
		if (quests == null) {
			quests = scenario.getQuestManager().getQuests(
					String.valueOf(getId()));
		}
		if (quests != null) {
			for (int i = 0; i < quests.size(); i++) {
				Quest quest = quests.get(i);
				if (quest.getNeededLevel() != -1
						&& !scenario.getFinishedQuests().contains(quest.getId())) {
					return quest.getNeededLevel();
				}
			}
		}
		return -1;
	}

	public void talk(final Scenario scenario) {
		if (currentQuest != null) {
			ArrayList<Sentence> sentences = currentQuest
					.getSentences(scenario.getLang());
			if (sentences != null && !sentences.isEmpty() && conversation == null) {
				// The quest is captured in a final local, so a later updateQuestReady that changes
				// currentQuest cannot change which quest finishes. A new conversation starts only
				// when none is running and sentences exist.
				final Quest quest = currentQuest;
				conversation = new Conversation(ctx,
						quest.getSentences(scenario.getLang()),
						new ConversationListener() {
							public void onConversationEnd(boolean finished) {
								// Clearing the field allows the next conversation. The quest
								// completes only when the listener reports that the dialogue was
								// finished.
								conversation = null;
								if (finished) {
									QuestRpgControl.finish(scenario, ctx,
											quest, ExUnit.this);
								}
							}
						});
			}
		} else {
			int level = getNeededLevel(scenario);
			if (level != -1 && scenario.getHeroLevel() < level && !needToSurvive()) {
				// The required level is substituted for %1 in the localized text.
				String text = ctx.getNotificationsManager().getString("TOO_WEAK")
						.replace("%1", String.valueOf(level));
				ctx.getNotificationsManager().showNotification(text, GS.NOTIFICATION_SHORT_TIME);
			}
		}
	}
	
	protected int getDamage() {
		int mydmg = 0;
		// Enemies deal base damage only, while other units add item damage.
		if (type == EntityTypeDefinitions.ENEMY_UNIT) {
			mydmg = getFactor(FactorType.DAMAGE);
		} else {
			mydmg = getFactor(FactorType.DAMAGE) + itemsDamage;
		}
		// A roll of 10 ignores armour; any lower roll subtracts the enemy's armour factor plus its
		// item armour, which requires the enemy to be an ExUnit. Example: 12 + 3 damage against 5
		// + 4 armour deals 6, and any negative result becomes 0.
		if (hitValue <= 9) {
			mydmg -= enemy.getFactor(SpecificFactors.ARMOR)
					+ ((ExUnit) enemy).getArmor();
		}
		return (mydmg <= 0) ? 0 : mydmg;
	}

	public int getArmor() {
		return itemsArmor;
	}

	public int getDexterity() {
		return itemsDexterity;
	}

	public int getMana() {
		return itemsMana;
	}

	public int getStrength() {
		return itemsDamage;
	}

	public int getItemsSpeed() {
		return itemsSpeed;
	}

	protected void attack() {
		// Own units keep the weapon-based frequency unless JOINED is 2. NPCs stop instead of
		// attacking.
		if (type == EntityTypeDefinitions.MY_UNIT) {
			if (hasFactor(SpecificFactors.JOINED)
					&& getFactor(SpecificFactors.JOINED) == 2) {
				frequency = 1000;
			}
		} else if (type == EntityTypeDefinitions.ENEMY_UNIT) {
			frequency = getFactor(FactorType.FREQUENCY);
		} else {
			stop();
			return;
		}
		// Example: own dexterity 6 plus 1 from items, enemy 4 plus 0. A roll of 2 gives 6 + 1 - 5
		// + 2 = 4, which is not above 4, so the attack state and the attackEvent follow. A roll of
		// 3 gives 5 and takes the other branch. A roll of 10 always takes the first branch.
		hitValue = RandomGenerator.nextInt(11);
		if (hitValue != 10
				&& getFactor(SpecificFactors.DEXTERITY) + getDexterity() - 5 + hitValue <= enemy
						.getFactor(SpecificFactors.DEXTERITY)
						+ ((ExUnit) enemy).getDexterity()) {
			changeUnitState(UnitStateDefinitions.ATTACK);
			changeDirection(Direction.getDirection(position,
					enemy.getPosition()));
			waitForAttack = true;
			ctx.getTaskExecutor().addTask(this, GameEvent.attackEvent,
					frequency);
		} else {
			// With a frequency of 0 (for example, a weapon without SPEED), the unit stops instead
			// of retrying.
			if (frequency > 0) {
				attack(frequency);
			} else {
				stop();
			}
		}
	}

	public void teleport(V2d position) {
		L.d(this, "teleport");
		// All movement and pathing state is cleared, so nothing already in progress moves the unit
		// after the jump. The old position is copied first so that the listener receives where the
		// unit came from.
		moving = false;
		goToPosition = null;
		enemy = null;
		waitingForPath = false;
		positionsToTry.clear();
		entity = null;
		path = null;
		previousPosition = new V2d(getPosition());
		spriteModel.setAnimateModifier(null);
		spriteModel.setPositionModifier(null);
		setPosition(position);
		getSpriteModel()
				.setPosition(SpriteModel.toSpriteModelPosition(position));
		entitiesListener.onEntityPositionChanged(this, previousPosition);
		// For an own unit landing on an edge tile, stop may load the neighbouring level.
		stop();
	}

	public void init() {
		super.init();
		// Units saved as joined become player units again, and player units return to the default
		// find range.
		if (getFactor(SpecificFactors.JOINED) >= 1) {
			changeType(EntityTypeDefinitions.MY_UNIT);
		}
		if (getType() == EntityTypeDefinitions.MY_UNIT) {
			setFactor(FactorType.FIND_RANGE, SpecificGS.DEFAULT_FIND_RANGE);
		}
		showHideLifeBar();
	}

	protected void meetEntity() {
		// An own unit that reaches an NPC reports TALK, and one that reaches a building reports
		// ENTER; the target is then cleared.
		if (type == EntityTypeDefinitions.MY_UNIT) {
			if (entity.getType() == EntityTypeDefinitions.NPC_UNIT) {
				entitiesListener.onEntityAction(EntityActionDefinitions.TALK,
						entity);
			} else if (entity.getType() == EntityTypeDefinitions.BUILDING) {
				entitiesListener.onEntityAction(EntityActionDefinitions.ENTER,
						entity);
			}
			entity = null;
		}
		if (!released) {
			stop();
		}
	}

	public void release() {
		released = true;
	}

	protected void stop() {
		if (type == EntityTypeDefinitions.MY_UNIT) {
			int x = getPosition().getX(), y = getPosition().getY();
			// Any tile in the two outermost rows or columns on any side counts as a map edge.
			if (x == 0
					|| x == 1
					|| x == ctx.getGameMap().getWidthInTiles() - 1
					|| x == ctx.getGameMap().getWidthInTiles() - 2
					|| y == 0
					|| y == 1
					|| y == ctx.getGameMap().getHeightInTiles() - 1
					|| y == ctx.getGameMap().getHeightInTiles() - 2) {
				ArrayList<Entity> entities = ctx.getEntityManager()
						.getEntities(EntityTypeDefinitions.MY_UNIT);
				boolean inPosition = true;
				// The level changes only if every other own unit is within distance 15; otherwise
				// a notification asks the player to gather the team.
				if (entities.size() > 1) {
					for (int i = 0; i < entities.size(); i++) {
						Entity other = entities.get(i);
						if (other != this) {
							double distance = Calculator.calcDistance(this,
									other);
							if (distance > 15) {
								inPosition = false;
								break;
							}
						}
					}
				}
				if (!inPosition) {
					ctx.getNotificationsManager().showNotification("COMPACT_TEAM", GS.NOTIFICATION_LONG_TIME);
				} else {
					// The current level name must be two integers joined by a dot. Example: in
					// level 3.4 on a 40-tile-wide map, a unit at x 39 and y 20 loads 4.4 with
					// position (5, 20). On the left or top edge the coordinate is lowered, and the
					// matching new position stays Integer.MAX_VALUE.
					String[] coords = ctx.getGameController()
							.getCurrentLevelName().split("\\.");
					int previousX = Integer.valueOf(coords[0]), previousY = Integer
							.valueOf(coords[1]);
					int newX = Integer.MAX_VALUE, newY = Integer.MAX_VALUE;
					if (x == 0 || x == 1) {
						previousX--;
					} else {
						newX = x;
					}
					if (y == 0 || y == 1) {
						previousY--;
					} else {
						newY = y;
					}
					if (x == ctx.getGameMap().getWidthInTiles() - 1
							|| x == ctx.getGameMap().getWidthInTiles() - 2) {
						previousX++;
						newX = 5;
					}
					if (y == ctx.getGameMap().getHeightInTiles() - 1
							|| y == ctx.getGameMap().getHeightInTiles() - 2) {
						previousY++;
						newY = 5;
					}
					String levelName = String.valueOf(previousX) + "."
							+ String.valueOf(previousY);
					// When loadLevel succeeds, the usual stop handling is skipped; when it returns
					// false, the unit stops as normal.
					if (ctx.getGameController().loadLevel(levelName,
							new SpecificLevelParameters(ctx,
									new V2d(newX, newY), null))) {
						return;
					}
				}
			}
		}
		super.stop();
	}

	public void onEntityAction(EntityAction action, Entity entity) {
		// Clears the remembered target when the action concerns it.
		if (entity == this.entity) {
			this.entity = null;
		}
	}

	public void addSpellAnimation(Icon icon) {
		// New icons are ignored while one is showing. The removal event fires 5000 later through
		// onEvent.
		if (magicAnimation == null) {
			playables.add(icon);
			magicAnimation = icon;
			ctx.getTaskExecutor().addTask(this,
					GameEvent.enemySpellEndEvent, 5000);
		}
	}

	public void startWorking(Item weapon, int resourceId, Gravepack gravepack) {
		tool = weapon;
		this.gravepack = gravepack;
		workType = WorkType.getWorkById(weapon.getParam(ItemParam.WORK_TYPE));
		this.currentResourceId = resourceId;
		// A call made while a task is pending only updates the tool, resource and gravepack, which
		// the pending WORK_END then reads.
		if (!waitingForResource) {
			waitingForResource = true;
			ctx.getTaskExecutor().addTask(this, RpgEvent.workEndEvent,
					LogicGS.getToolFrequency(tool, DEFAULT_SKILL));
		}
		// Mining and felling swap in a direction-specific animation with its sound; any other work
		// type keeps the current texture.
		if (workType == WorkType.MINING) {
			TexturePack texture = TexturePack.getTexture("Mining/mining_"
					+ getDirection().getDirectionName(), V2d.V96);
			textureInfo.setTexture(texture, 0, 13);
			spriteModel.setTextureInfo(textureInfo);
			spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100,
					SoundDefinitions.SWORD2, 7));
		} else if (workType == WorkType.FELLING) {
			TexturePack texture = TexturePack.getTexture("Felling/felling_"
					+ getDirection().getDirectionName(), V2d.V128);
			textureInfo.setTexture(texture, 0, 13);
			spriteModel.setTextureInfo(textureInfo);
			spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100,
					SoundDefinitions.CHOP, 7));
		}
	}

	public WorkType getWorkType() {
		return workType;
	}

	/**
	 * Assigns the facing directly; startWorking reads it to pick the directional work texture.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	protected int getSelectorId() {
		return Category.SELECTED_UNIT;
	}

}
