/*
 * Runs one level of the role-playing mode: it builds the map, the UI buttons and the item, quest,
 * spell and chest managers, then turns touch, timer and entity events into game actions. Control
 * begins with startRequest, which queues a START event; start() then builds or restores the party
 * and schedules a repeating TICK. Every UI handler first checks
 * layerManager.isShowOnlyUserLayer(), which a dialog, the world map or a window sets, so world
 * input is ignored while one is open. The hero's 16-unit zone, held in bigPosition, drives NPC
 * spawning and enemy respawn. Quest progress, unique drops, kills and opened chests are kept in
 * lists that other game objects read back through getters.
 */
package com.solsadex.game;

import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.ItemView;
import com.pelnonor.commons.ItemsContainer;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.commons.Tutorial;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.ChestManager;
import com.pelnonor.logic.GAME;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.MapType;
import com.pelnonor.logic.PortalsManager;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.QuestManager;
import com.pelnonor.logic.RpgFactors;
import com.pelnonor.logic.Sentence;
import com.pelnonor.logic.ShopContent;
import com.pelnonor.logic.SignManager;
import com.pelnonor.logic.Spawner;
import com.pelnonor.logic.SpawnsExecutor;
import com.pelnonor.logic.SpecificGameLevel;
import com.pelnonor.logic.TerrainSubTypeDefinitions;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.event.EnemyRespawnEvent;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.Chest;
import com.solsadex.game.model.entities.Crow;
import com.solsadex.game.model.entities.EntityActionDefinitions;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.units.Hero;
import com.solsadex.game.model.entities.QuestEntity;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.entities.buildings.Shop;
import com.solsadex.game.model.entities.units.WhiteMage;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FPS;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.model.ui.impl.MultipleSelector;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Level controller that is also the entity listener, window listener, item container, conversation
 * listener and spawner for the objects it creates, so callbacks from the backpack, toolbox items,
 * conversations and the spawn executor all come back here.
 */
public class Scenario extends Playable implements EntitiesListener, UIWindowListener, ItemsContainer, ConversationListener, Spawner {

	/**
	 * Item ids given special handling; every one of them is removed from a shop's sell list in
	 * onEntityAction.
	 */
	public enum SpecialItems {
		FISH(293), SPEED_POTION(266), UNFREEZE_POTION(263), THROWING_AXE(298), THROWING_KNIFE(299),
		FISHING_ROD(287), GREAT_FISHING_ROD(436), MITHRIL_FISHING_ROD(437);
		
		public int id;
		
		SpecialItems(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Stays V2d.V0 until the first SCREEN_RESIZED event, so layout code that runs before that
	 * event works with a zero size.
	 */
	private V2d screenSize = V2d.V0;
	/**
	 * Ids of completed quests. It gates NPC spawning through the FINISHED_QUEST and
	 * NOT_FINISHED_QUEST factors and is passed to gravepack drops; start() may take ids out of it
	 * again.
	 */
	private ArrayList<Integer> finishedQuests = new ArrayList<Integer>();
	/**
	 * Passed with finishedQuests to gravepack.addItemsForEntity whenever a killed enemy's drops
	 * are added.
	 */
	private ArrayList<Integer> uniqueItems = new ArrayList<Integer>();
	/**
	 * Replaced wholesale by the list from SpecificLevelParameters in onNewGame.
	 */
	private ArrayList<String> openedChests = new ArrayList<String>();
	/**
	 * Ids of enemies with UNIQUE == 1 that have died; createEntity will not spawn them again.
	 */
	private ArrayList<Integer> uniqueEntities = new ArrayList<Integer>();
	/**
	 * Quest id to log text; the quest button is on screen only while this map is non-empty.
	 */
	private HashMap<Integer, String> questLog = new HashMap<Integer, String>();
	private Conversation conversation;
	/**
	 * True between startRequest(true) and the first pass of start(), which then clears it and runs
	 * start() again to finish setup.
	 */
	private boolean newGame;
	/**
	 * Hero position divided by 16, used as the current zone; each change of zone triggers NPC
	 * spawns and a delayed respawn check.
	 */
	private V2d bigPosition = new V2d();
	/**
	 * Open toolbox buttons keyed by item id; an empty map means the toolbox is closed.
	 */
	private HashMap<Integer, ItemView> toolboxButtons = new HashMap<Integer, ItemView>();
	private MultipleSelector multipleSelector;
	private RpgCraftWindow craftWindow;
	private RpgShop openedShop;
	/**
	 * Three slot buttons, rebuilt each time the save dialog opens; slot 0 being on the user layer
	 * is how KEY_BACK tells that the dialog is showing.
	 */
	private TextButton[] saveSlotButton = new TextButton[3];
	/** dimmed background behind dialogs and the world map. */
	private Icon shadow;
	private TextLabel saveLabel;
	private TiledBackground tiledBackground;
	private GameMap gameMap;
	private LayerManager layerManager;
	/**
	 * Ids of enemy types ever met, loaded once in the constructor and rewritten to storage
	 * whenever a new enemy type is spawned.
	 */
	private HashSet<Integer> knowEntities = null;
	private LevelParameters levelParameters;
	private Button changeSpeedButton;
	private Button worldMap;
	private Icon border;
	private Button backpackButton;
	private Button selectAllButton;
	private Button saveButton;
	private Button questButton;
	private Button toolboxButton;
	private Button endGameButton;
	private Button closeButton;
	private Button zoomIn, zoomOut;
	private ItemManager itemManager;
	private ChestManager chestManager;
	private RpgBackpack backpack;
	private RpgGravepack gravepack;
	private SpellManager spellManager;
	private SignManager signManager;
	private PortalsManager portalsManager;
	private QuestManager questManager;
	/**
	 * Set once by showEndGame; after that any single click or KEY_BACK ends the level.
	 */
	private boolean finished;
	/**
	 * False until start() has run; onEntityRemoved ignores removals before then, and it keeps
	 * music and the tick from starting twice.
	 */
	private boolean started;
	private EntityManager entityManager;
	private SpecificGameLevel gameLevel;
	private MiniMap miniMap;
	private Hero hero;
	/**
	 * First MY_UNIT with the MAGE subtype found by showToolbox; itemClicked casts spells through
	 * it, and null means no mage.
	 */
	private Entity mage;
	/**
	 * Set when the full-screen advert reports itself loaded; until then the defeat button does not
	 * reload the level.
	 */
	private boolean fullScreenAddLoaded;
	/**
	 * True when the save dialog was opened by KEY_BACK, so picking a slot or closing the dialog
	 * ends the level instead of returning to play.
	 */
	private boolean closing;
	private Tutorial tutorial;
	private Playable waitIcon;
	/**
	 * Edge of the square world map in pixels, set by showWorldMap and used by getMapPosition; it
	 * is 0 before the map is first shown.
	 */
	private int mapSize;
	
	/**
	 * Builds every manager and UI button, but no entities yet; those come from start(). The first
	 * screen-resize event positions and sizes the buttons.
	 */
	public Scenario(GameContext ctx, TiledBackground tiledBackground, SpecificGameLevel gameLevel, LevelParameters levelParameters) {
		super(ctx);
		LogicGS.gameType = GAME.RPG;
		RpgFactors.init();
		ctx.getGameListener().setAdvertVisible(true);
		ctx.getGameListener().hideFullScreenAdvert();
		this.tiledBackground = tiledBackground;
		TerrainTypeDefinitions.updateTiledBackground(tiledBackground);
		gameMap = new GameMap(tiledBackground, ctx, SpecificGS.MAX_SEARCH_PATH, true, -1);
		layerManager = new LayerManager(ctx);
		playables.add(layerManager);
		this.levelParameters = levelParameters;

		backpackButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, 0), V2d.V0, false);
		selectAllButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, 3), V2d.V0, false);
		saveButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, 1), V2d.V0, false);
		questButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, 2), V2d.V0, false);
		toolboxButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, 4), V2d.V0, false);
		zoomIn = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, 8), V2d.V0, false);
		zoomOut = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, 9), V2d.V0, false);
		itemManager = new ItemManager(ctx.getFilesManager(), ctx.getFilesManager().readSetting("language", ""));
		chestManager = new ChestManager(ctx, gameLevel.getLevelName());
		backpack = new RpgBackpack(ctx, itemManager, this, this);
		gravepack = new RpgGravepack(ctx, itemManager, backpack);
		spellManager = new SpellManager(itemManager);
		signManager = new SignManager(ctx, gameLevel.getLevelName(), getLang());
		portalsManager = new PortalsManager(ctx);
		entityManager = new EntityManager(ctx, null, null, 2, new ArrayList<>());
		questManager = new QuestManager(entityManager, ctx.getFilesManager(), getLang());
		this.gameLevel = gameLevel;
		changeSpeedButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, 0), V2d.V0, false);
		// Only the null check is used here, so mapSize still being 0 does not matter; the level
		// has a world-map position when its first name part is below 100.
		boolean portal = getMapPosition(gameLevel.getLevelName()) != null;
		miniMap = new MiniMap(ctx, gameMap, gameLevel.getLevelName(), portal);
		// Keeps world input blocked until start() clears the flag once the party exists.
		layerManager.setShowOnlyUserLayer(true);
		loadKnownEntities();

		layerManager.getUserLayer().addPlayable(miniMap);
		layerManager.getUserLayer().addPlayable(changeSpeedButton);
		layerManager.getUserLayer().addPlayable(selectAllButton);
		layerManager.getUserLayer().addPlayable(backpackButton);
		layerManager.getUserLayer().addPlayable(saveButton);
		layerManager.getUserLayer().addPlayable(toolboxButton);
		layerManager.getUserLayer().addPlayable(zoomIn);
		layerManager.getUserLayer().addPlayable(zoomOut);
		if (GS.DEBUG) {
			fps = new FPS(ctx, V2d.V0);
			layerManager.getUserLayer().addPlayable(fps);
		}

		
		// gameMap and miniMap are registered before this scenario, so they hear entity events
		// before the scenario's own handlers run.
		entityManager.addEntitiesListener(gameMap);
		entityManager.addEntitiesListener(miniMap);
		entityManager.addEntitiesListener(this);
		spawnsExecutor = new SpawnsExecutor(ctx, gameLevel.getLevelName(), this);

		// Toggles the task executor between normal speed and SpecificGS.GAME_SPEED2; only the
		// switch to the faster speed shows a notification.
		changeSpeedButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				// Returning false leaves the click unhandled while a dialog or the world map has
				// set show-only-user-layer; every button below uses the same guard.
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				if (Scenario.this.ctx.getTaskExecutor().getSpeed() == 1.0) {
					Scenario.this.ctx.getTaskExecutor().setSpeed(SpecificGS.GAME_SPEED2);
					Scenario.this.ctx.getNotificationsManager().showNotification("DOUBLE_SPEED", GS.NOTIFICATION_LONG_TIME);
				} else {
					Scenario.this.ctx.getTaskExecutor().setSpeed(1.0);
				}
				setSpeedIcon();
				return true;
			}
			
		});

		backpackButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				closeToolbox();
				// The toolbox is closed first so its item buttons do not stay on top of the
				// backpack window.
				backpack.show(Scenario.this, screenSize, tutorial, gravepack);
				
				return true;
			}
			
		});
		
		selectAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				selectAllMyEntities();
				return true;
			}
			
		});

		miniMap.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				showWorldMap();
				return true;
			}
			
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				showSaveDialog();
				return true;
			}
			
		});
		
		questButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				// One sentence per open quest-log entry, in HashMap order; nothing opens while a
				// conversation is already running.
				ArrayList<Sentence> sentences = new ArrayList<Sentence>();
				for (String quest : questLog.values()) {
					sentences.add(new Sentence(false, quest));
				}
				if (!isTalking()) {
					conversation = new Conversation(Scenario.this.ctx, sentences, Scenario.this);
					// With a single sentence the OK button is taken off and the layout is redone;
					// with several, the OK button gets a different texture.
					if (sentences.size() == 1) {
						Scenario.this.ctx.getLayerManager().getUserLayer().remove(conversation.getButtonOk());
						conversation.screenResized(screenSize);
					} else {
						conversation.getButtonOk().setTextureInfo(new TextureInfo(RpgPack.UI_CONTROLLS, 2));
					}
				}
				return true;
			}
			
		});

		toolboxButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				showToolbox();
				return true;
			}
			
		});
		
		zoomIn.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				// A negative amount is passed for zooming in and a positive one for zooming out;
				// the meaning of the value is left to the game listener.
				Scenario.this.ctx.getGameListener().zoom(-50);
				return true;
			}
			
		});

		zoomOut.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				// Zooming out is allowed only while the longer side of the background's screen
				// size is at most 1920; a square screen matches neither test and cannot zoom out.
				if (tiledBackground != null) {
					V2d screenSize = tiledBackground.getScreenSize();
					if (screenSize.getX() > screenSize.getY() && tiledBackground.getScreenSize().getX() <= 1920 ||
							screenSize.getX() < screenSize.getY() && tiledBackground.getScreenSize().getY() <= 1920) {
						Scenario.this.ctx.getGameListener().zoom(50);
					}
				}
				return true;
			}
			
		});

	}
	
	/**
	 * A conversation counts until it reports itself closed; onConversationEnd also drops the
	 * reference.
	 */
	public boolean isTalking() {
		return conversation != null && !conversation.isClosed();
	}
	
	/**
	 * Shows the world map as a square over a dimmed shadow and blocks world input until
	 * hideWorldMap runs. A click on the map closes it.
	 */
	protected void showWorldMap() {
		layerManager.setShowOnlyUserLayer(true);
		V2d center = V2d.div(screenSize, 2);
		int height = screenSize.getY();
		int width = screenSize.getX();
		// The map side is the smaller screen dimension; for example, a 1280x720 screen gives a
		// 720-pixel map.
		int size = width;
		if (width >= height) {
			size = height;
		}
		// Must be stored before getMapPosition is called below, because that method scales the
		// level's map coordinates by mapSize.
		mapSize = size;
		worldMap = new Button(ctx, new TextureInfo(SpecificPack.WORLDMAP, 0), center, false);
		shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, 7), center, V2d.add(screenSize, 4), false);
		layerManager.getUserLayer().addPlayable(shadow);
		layerManager.getUserLayer().addPlayable(worldMap);
		worldMap.getSpriteModel().setRequestedSize(new V2d(size, size));
		V2d mapPosition = getMapPosition(gameLevel.getLevelName());
		if (mapPosition != null) {
			Icon playerPosition = new Icon(ctx, new TextureInfo(SpecificPack.MAP_BORDER, 1), V2d.V0, false);
			// The marker is one seventh of the map side, the same step getMapPosition uses, so one
			// marker fills one step.
			playerPosition.getSpriteModel().setRequestedSize(new V2d((int) (size/7.)));
			playerPosition.setPosition(mapPosition);
			worldMap.add(playerPosition);
		}
		// Goes through the local helper, which never shows the advert while the hero is in the
		// bottom zone row.
		setAdvertVisible(false);
		worldMap.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				hideWorldMap();
				return true;
			}
			
		});		
	}

	/**
	 * @param gameLevel name of level where player is.
	 * @return player position in world map.
	 */
	private V2d getMapPosition(String gameLevel) {
		// The level name must have the form "x.y" with integer parts. An x of 100 or more means
		// the level has no world-map position and null is returned. Otherwise the result is (x-1,
		// y) steps of (int)(mapSize/7.). With mapSize 700 and level "3.2", the step is 100 and the
		// result is (-100,0)+(300,200) = (200,200).
		String[] split = gameLevel.split("\\.");
		int x = Integer.valueOf(split[0]);
		int y = Integer.valueOf(split[1]);
		V2d mapPosition = new V2d(x, y);
		if (mapPosition.getX() >= 100) {
			return null;
		}
		V2d position = new V2d((int) (-mapSize/7.), 0);
		position.add(mapPosition.getX() * (int) (mapSize/7.), mapPosition.getY() * (int) (mapSize/7.));
		return position;
	}

	/**
	 * Opens the three-slot save dialog over a dimmed shadow and blocks world input. The label text
	 * depends on whether the dialog came from KEY_BACK.
	 */
	protected void showSaveDialog() {
		closeToolbox();
		
		layerManager.setShowOnlyUserLayer(true);
		
		V2d center = V2d.div(screenSize, 2);
		int iconSize = UIHelper.getIconSize().getX();

		shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, 7), center, V2d.add(screenSize, 4), false);
		layerManager.getUserLayer().addPlayable(shadow);
		String text = ctx.getNotificationsManager().getString(closing ? "SAVE_GAME_ON_EXIT" : "SAVE_GAME");
		TextInfo textInfo = new TextInfo(text, iconSize/2, -1, null, TextAlign.CENTER);
		saveLabel = new TextLabel(ctx, textInfo, new V2d(center.getX(), (int) (center.getY() + iconSize * 3.5)));
		
		// Slot i is placed at center plus (0, 2-i) icon sizes, so the slots sit at +2, +1 and 0
		// icons, the close button at -1 and the label at +3.5.
		for (int i = 0; i < 3; i++) {
			String string = ctx.getNotificationsManager().getString("Slot");
			saveSlotButton[i] = new TextButton(ctx, new TextureInfo(SpecificPack.SAVE_SLOTS, 0), new TextInfo(string + " " + String.valueOf(i+1), iconSize/2, 0xff000000));
			saveSlotButton[i].setPosition(V2d.add(center, new V2d(0, iconSize * 2 - iconSize * i)));
			saveSlotButton[i].getSpriteModel().setRequestedSize(new V2d(4 * iconSize, iconSize));
			layerManager.getUserLayer().addPlayable(saveSlotButton[i]);
		}
		
		closeButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, 1), V2d.add(center, new V2d(0, -iconSize)), false);
		closeButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());

		layerManager.getUserLayer().addPlayable(saveLabel);
		layerManager.getUserLayer().addPlayable(closeButton);
		
		// A null slot means close without saving. The three save slots pass "", "2" and "3" as
		// slot names to the controller.
		closeButton.setOnClickListener(new SaveClickListener(null));
		saveSlotButton[0].setOnClickListener(new SaveClickListener(""));
		saveSlotButton[1].setOnClickListener(new SaveClickListener("2"));
		saveSlotButton[2].setOnClickListener(new SaveClickListener("3"));
	}
	/**
	 * One listener type serves both the save slots and the close button; the slot field is the
	 * only difference between them.
	 */
	private class SaveClickListener implements OnClickListener {

		private String slot;

		public SaveClickListener(String slot) {
			this.slot = slot;
		}

		@Override
		public boolean onClick() {
			if (slot != null) {
				// Spells are released before saving, presumably so the saved state has no active
				// spell effects.
				spellManager.release();
				((GameControllerImpl) ctx.getGameController()).save(slot);
			}
			// When the dialog came from KEY_BACK, any choice, including close, finishes the level
			// after the optional save.
			if (closing) {
				ctx.getGameController().levelFinished();
			} else {
				closeSaveDialog();
			}
			return true;
		}
		
	}

	/**
	 * Works as a toggle: if toolbox buttons exist it closes them, otherwise it builds one button
	 * per distinct potion or spell id in the backpack, placed to the side of the toolbox button.
	 */
	private void showToolbox() {
		if (toolboxButtons.isEmpty()) {
			V2d position = toolboxButton.getSpriteModel().getPosition();
			mage = null;
			// The first mage found is kept for spell casting and for the mana check below; with no
			// mage, spells still show but casting only gives a notification.
			for (Entity e : entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
				if (e.getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
					mage = e;
					break;
				}
			}
			ArrayList<Integer> items = backpack.getItems();
			int x = 0;
			int y = 0;
			int counter = 0;
			for (int i = 0; i < items.size(); i++) {
				Item item = itemManager.createItemById(items.get(i));
				if (item.getType() == ItemType.POTION || item.getType() == ItemType.SPELL) {
					// The price field is used as a stack count for repeated ids: the second copy
					// sets it to 2 and each later copy adds 1.
					if (toolboxButtons.containsKey(item.getId())) {
						ItemView itemButton = toolboxButtons.get(item.getId());
						if (itemButton.getPrice() == 0) {
							itemButton.setPrice(2);
						} else {
							itemButton.setPrice(itemButton.getPrice() + 1);
						}
					} else {
						// Buttons run leftwards one icon apart in rows of four. The fifth distinct
						// item opens a new row one icon lower and goes back to x = -offset with
						// counter reset, so items 5 to 8 share that row.
						int offset = UIHelper.getIconSize().getX();
						x -= offset;
						if (counter > 3) {
							y -= offset;
							x = -offset;
							counter = 0;
						}
						counter++;
						ItemView itemButton = new ItemView(ctx, item);
						itemButton.setItemContainer(this);
						itemButton.setPosition(V2d.add(position, new V2d(x, y)));
						itemButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
						toolboxButtons.put(item.getId(), itemButton);
						ctx.getLayerManager().getUserLayer().addPlayable(itemButton);
						if (item.getType() == ItemType.SPELL) {
							// The small overlay icon marks spells the mage currently has enough
							// mana to cast, so it must be rebuilt when mana changes, as
							// MANA_REGENERATE does.
							if (mage != null && (((WhiteMage) mage).isManaEnough(spellManager, item.getId()))) {
								Icon icon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, 2), UIHelper.getScaledIconSize(0.3), false);
								itemButton.getContainedPlayables().add(icon);
								icon.getSpriteModel().setRequestedSize(UIHelper.getScaledIconSize(0.3));
							}
						}
					}
				}
			}
			// Closing is skipped here, so a backpack without potions or spells only shows a
			// notification and the toolbox stays closed.
			if (toolboxButtons.isEmpty()) {
				ctx.getNotificationsManager().showNotification("NO_MAGIC_ITEMS", GS.NOTIFICATION_LONG_TIME);
			}
		} else {
			closeToolbox();
		}
	}

	/**
	 * Undoes showSaveDialog by removing the label, the slots, the close button and the shadow, and
	 * lets world input through again.
	 */
	public void closeSaveDialog() {
		layerManager.setShowOnlyUserLayer(false);
		layerManager.getUserLayer().remove(saveLabel);
		for (int i = 0; i < 3; i++) {
			layerManager.getUserLayer().remove(saveSlotButton[i]);
		}
		layerManager.getUserLayer().remove(closeButton);
		layerManager.getUserLayer().remove(shadow);
	}

	/**
	 * Removing a playable that is not on the layer is harmless, so this can also run from the
	 * resize path without further checks.
	 */
	private void hideWorldMap() {
		layerManager.getUserLayer().remove(shadow);
		layerManager.getUserLayer().remove(worldMap);
		layerManager.getUserLayer().remove(border);
		layerManager.setShowOnlyUserLayer(false);
		setAdvertVisible(true);
	}

	/**
	 * Clearing the map makes the next showToolbox call rebuild the buttons instead of toggling
	 * them off.
	 */
	private void closeToolbox() {
		for (Map.Entry<Integer, ItemView> entry : toolboxButtons.entrySet()) {
			ctx.getLayerManager().getUserLayer().remove(entry.getValue());
		}
		toolboxButtons.clear();
	}

	/**
	 * Selects only the player's units within distance 20 of the hero, so units left far away are
	 * not sent along.
	 */
	public void selectAllMyEntities() {
		ArrayList<Entity> selected = new ArrayList<Entity>();
		for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
			if (Calculator.calcDistance(hero, entity) < 20) {
				selected.add(entity);
			} 
		}
		ctx.getEntityManager().onEntitySelected(selected);
	}
		
	/**
	 * Start is deferred through the task executor with zero delay, so it runs on the executor
	 * rather than inside the caller's stack.
	 */
	public void startRequest(boolean newGame) {
		this.newGame = newGame;
		ctx.getTaskExecutor().addTask(this, Event.startEvent, 0);
		
	}

	/**
	 * Runs in two passes for a new game: the first builds entities through onNewGame and then
	 * calls itself with newGame false, and the second wires up the existing entities as for a
	 * loaded game. The music, the tick and started are set only on the first pass.
	 */
	private void start() {
		ctx.getGameListener().putCustomDataForBugReport("game_level", gameLevel.getLevelName());
		if (newGame) {
			onNewGame();
		} else {
			// Fixes up quest state on load: some finished quests drop older log entries, and
			// quests 38 and 74 are taken off the finished list so they count as not done again.
			if (finishedQuests.contains(40)) {
				removeQuestLog(37);
			}
			if (finishedQuests.contains(38)) {
				// Passing an Integer object makes this remove(Object) rather than remove(int
				// index), so the value 38 is removed, not the element at position 38.
				finishedQuests.remove(new Integer(38));
			}
			if (finishedQuests.contains(74)) {
				finishedQuests.remove(new Integer(74));
			}
			if (finishedQuests.contains(53)) {
				removeQuestLog(52);
			}
			if (finishedQuests.contains(55)) {
				removeQuestLog(54);
			}
			// The last entity that must survive becomes the hero. Every entity is started, and
			// NPCs refresh their quest markers against this scenario.
			for (Entity entity : ctx.getEntityManager().getAllEntities()) {
				if (entity.needToSurvive()) {
					hero = (Hero) entity;
					hero.setScenario(this);
				}
				entity.start();
				if (entity.getType() == EntityTypeDefinitions.NPC_UNIT) {
					((ExUnit) entity).updateQuestReady(this);
				}
			}
			backpack.updateCapacity(gravepack);
			
			// A level with no surviving hero cannot be played, so it is finished at once and the
			// rest of setup is skipped.
			if (hero != null) {
				refreshSelectAllButton();
			} else {
				ctx.getGameController().levelFinished();
				return;
			}
			tiledBackground.setMovablePlayable(hero);
			// The advert stays hidden while the hero starts in the bottom zone row, matching
			// onEntityPositionChanged.
			if (isHeroOnBottom()) {
				ctx.getGameListener().setAdvertVisible(false);
			}
			layerManager.setShowOnlyUserLayer(false);
			selectAllMyEntities();
			// Purchases are stored as one colon-separated setting; for example,
			// "extra_gold:item_42:17" gives 100000 gold and then backpack items 42 and 17.
			String consumed = ctx.getFilesManager().readSetting("consumed_inapp_items", "");
			if (!consumed.equals("")) {
				L.d(this, " bought items " + consumed);
				String[] split = consumed.split(":");
				for (int i = 0; i < split.length; i++) {
					String string = split[i];
					if (string.equals("extra_level")) {
						ArrayList<Entity> entities = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
						for (int e = 0; e < entities.size(); e++) {
							ExUnit entity = (ExUnit) entities.get(e);
							// Units whose JOINED factor equals 2 are left out of the level
							// upgrade.
							if (!entity.hasFactor(SpecificFactors.JOINED) || entity.getFactor(SpecificFactors.JOINED) != 2) {
								entity.upgradeLevel();
							}
						}
					} else if (string.equals("extra_10_level")) {
						ArrayList<Entity> entities = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
						for (int e = 0; e < entities.size(); e++) {
							ExUnit entity = (ExUnit) entities.get(e);
							for (int j = 0; j < 10; j++) {
								if (!entity.hasFactor(SpecificFactors.JOINED) || entity.getFactor(SpecificFactors.JOINED) != 2) {
									entity.upgradeLevel();
								}
							}
						}
					} else if (string.equals("extra_gold")) {
						backpack.changeGold(100000);
					} else {
						try {
							if (string.startsWith("item_")) {
								string = string.replace("item_", "");
							}
							int id = Integer.parseInt(string);
							backpack.addItem(id);
						} catch (NumberFormatException e) {
							return;
						}
					}
				}
				// Clearing the setting after applying it stops the same purchases from being
				// granted on the next start.
				ctx.getFilesManager().saveSetting("consumed_inapp_items", "");
			}
		}
		List<String> list;
		// The playlist depends on the map type; the list is shuffled once and then given to the
		// effects manager.
		switch (MapType.getMapType(tiledBackground)) {
		case DUNGEON:
			list = Arrays.asList("soundtrack_dark_corridors", "soundtrack_descent", "soundtrack_pandorum", "soundtrack_whispers");
			break;
		case SNOWLAND:
			list = Arrays.asList("soundtrack_dreamweaver", "soundtrack_moth", "soundtrack_pandorum");
			break;
		default:
			list = Arrays.asList("soundtrack_noctilucent", "soundtrack_ume", "soundtrack_wave_function");
			break;
		}
		// The TICK is scheduled only here and then reschedules itself, so this guard keeps a
		// second tick loop from starting when start() runs again.
		if (!started) {
			Collections.shuffle(list);
			ctx.getEffectsManager().playMusic(list);
			ctx.getTaskExecutor().addTask(this, Event.TickEvent, SpecificGS.REMOVED_UNUSED_ENTITIES_DELAY);
			setSpeedIcon();
		}
		started = true;
		// A loaded game starts the tutorial, if one exists; a new game clears the flag and runs
		// start() again for the second pass.
		if (!newGame) {
			if (tutorial != null) {
				tutorial.start();
			}
		} else {
			newGame = false;
			start();
		}
	}

	/**
	 * Places the level's own entities and then either restores a party carried in
	 * SpecificLevelParameters or creates a fresh hero with the tutorial.
	 */
	private void onNewGame() {
		ArrayList<EntityVO> entities = gameLevel.getEntities();
		for (int i = 0; i < entities.size(); i++) {
			EntityVO entityVO = entities.get(i);
			// Entity ids 421 and 451 are not created from the level's entity list here.
			if (entityVO.getEntityId() != 421 && entityVO.getEntityId() != 451) {
				entityManager.createEntity(entityVO.getEntityId(), entityVO.getPosition(), false);
			}
		}
		V2d startPos = new V2d(gameMap.getWidthInTiles()/2, gameMap.getHeightInTiles()/2);
		L.d(this, "start pos=" + startPos.toString());
		// With parameters the party arrives from another level or a save, bringing its chests,
		// quest log, dropped items, team, backpack, gold, quest lists and game speed.
		if (levelParameters instanceof SpecificLevelParameters) {
			SpecificLevelParameters slp = (SpecificLevelParameters) levelParameters;
			V2d position = slp.getPosition();
			// Integer.MAX_VALUE in either coordinate means 5 tiles in from the map's right or
			// bottom edge.
			if (position.getX() == Integer.MAX_VALUE) {
				position.setX(gameMap.getWidthInTiles() - 5);
			}
			if (position.getY() == Integer.MAX_VALUE) {
				position.setY(gameMap.getHeightInTiles() - 5);
			}
			openedChests = slp.getOpenedChests();
			questLog = slp.getQuestLog();
			if (!questLog.isEmpty()) {
				layerManager.getUserLayer().addPlayable(questButton);
			}
			ArrayList<Integer> droppedItems = slp.getDroppedItems();
			if (droppedItems != null) {
				for (int i = 0; i < droppedItems.size(); i++) {
					gravepack.addItem(droppedItems.get(i));
				}
			}
			HashMap<Integer, ArrayList<Integer>> slItems = slp.getItems();
			ArrayList<Integer> integerList = slp.getTeamIds();
			for (int i = 0; i < integerList.size(); i++) {
				// Each team member is created at its own copy of the arrival position with its
				// saved factors, then given its saved items.
				ExUnit slHero = (ExUnit) entityManager.createEntity(integerList.get(i), new V2d(position), slp.getFactors().get(integerList.get(i)), false);
				ArrayList<Integer> items = slItems.get(slHero.getId());
				for (int j = 0; j < items.size(); j++) {
					Item item = getItemManager().createItemById(items.get(j));
					slHero.setItem(item);
				}
			}
			ArrayList<Integer> bpItems = slp.getBackpackItems();
			for (int i = 0; i < bpItems.size(); i++) {
				backpack.addItem(bpItems.get(i));
			}
			backpack.changeGold(slp.getGold());
			setFinishedQuests(slp.getFinishedQuests());
			setUniqueItems(slp.getUniqueItems());
			setUniqueEntities(slp.getUniqueEntities());
			// The saved game speed is restored and the speed button icon is updated to match it.
			ctx.getTaskExecutor().setSpeed(slp.getSpeed());
			setSpeedIcon();
		} else {
			// A fresh game creates entity id 13 at the map center with item id 3 and sets its
			// SPEED factor to SpecificGS.HERO_SPEED.
			ExUnit slHero = (ExUnit) entityManager.createEntity(13, new V2d(startPos), false);
			slHero.setItem(itemManager.createItemById(3));
			slHero.setFactor(SpecificFactors.SPEED, SpecificGS.HERO_SPEED);
			tutorial = new Tutorial(ctx);
		}
	}

	/**
	 * The hero position divided by 16 gives the zone; zone row 0 counts as the bottom.
	 */
	private boolean isHeroOnBottom() {
		if (hero != null) {
			V2d v2d = new V2d(hero.getPosition());
			v2d.div(16);
			if (v2d.getY() == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Frame 0 is shown at speed 1 and frame 1 at any other speed.
	 */
	private void setSpeedIcon() {
		changeSpeedButton.setTextureInfo(new TextureInfo(SpecificPack.UI_CONTROLLS2, ctx.getTaskExecutor().getSpeed() == 1 ? 0 : 1));
	}

	public Tutorial getTutorial() {
		return tutorial;
	}

	void setUniqueItems(ArrayList<Integer> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	/**
	 * Handles events in a fixed order of branch checks. Branches that return true consume the
	 * event; SCREEN_RESIZED, KEY_BACK and any type not listed fall through to the layer manager at
	 * the end.
	 */
	@Override
	public boolean onEvent(Event event) {
		// Once the defeat screen is up, any single click ends the level before any other handling.
		if (event.getEventType() == Event.SINGLE_CLICK && finished) {
			ctx.getGameController().levelFinished();
			return true;
		}
		if (event.getEventType() == Event.SCREEN_RESIZED) {
			// screen resized
			ScreenResizeEvent sre = (ScreenResizeEvent) event;
			// A minimap-only resize just updates the minimap and the background, leaving the
			// layout of the other buttons alone.
			if (sre.isMiniMapOnly()) {
				miniMap.setScreenSize(sre.getSize());
				miniMap.setOffset(tiledBackground.getOffset());
				tiledBackground.setScreenSize(sre.getSize());
				return true;
			}
			screenSize = sre.getSize();
			ctx.getLayerManager().setScreenSize(screenSize);
			// UIHelper must be reinitialised before any call to getIconSize below, because every
			// size and margin comes from it.
			UIHelper.init(ctx.getFilesManager(), screenSize);
			V2d iconSize = UIHelper.getIconSize();
			// With an icon size of 100, rightMargin is 60 and buttonsMargin is 106; on a 1280x720
			// screen the backpack goes to (1220,660), and each further button on the stack moves
			// 106 along y.
			int rightMargin = (int) (iconSize.getX() * 0.6);
			int buttonsMargin = (int) (iconSize.getX() + iconSize.getX() * 0.06);
			
			if (conversation != null) {
				conversation.screenResized(screenSize);
			}
			// An open backpack is closed and reopened so it is laid out again for the new screen
			// size.
			if (backpack.isVisible()) {
				backpack.close(gravepack);
				backpack.show(this, screenSize, tutorial, gravepack);
			}
			gravepack.setScreenSize(screenSize);
			
			// The minimap is 1.5 icons wide and is centred half its size in from the corner, and
			// the gravepack sits just beside it.
			int miniMapSize = (int) (UIHelper.getIconSize().getX() * 1.5);
			miniMap.setSize(new V2d(miniMapSize));
			miniMap.setScreenSize(screenSize);
			miniMap.setOffset(tiledBackground.getOffset());
			miniMap.setPosition(new V2d(miniMap.getSize().getX()/2, screenSize.getY() - miniMap.getSize().getX()/2));
			gravepack.setPosition(new V2d(miniMapSize, 0));
			if (GS.DEBUG) {
				fps.setPosition(new V2d(20, 100));
			}
			// An open world map is rebuilt so its square size and marker positions follow the new
			// screen.
			if (layerManager.getUserLayer().getContainedPlayables().contains(worldMap)) {
				hideWorldMap();
				showWorldMap();
			}
			setSpeedIcon();
			zoomIn.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			zoomOut.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			backpackButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			selectAllButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			saveButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			toolboxButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			questButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			changeSpeedButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
			zoomIn.setPosition(new V2d((int) (rightMargin * 0.75), screenSize.getY() - miniMap.getSize().getY() - rightMargin));
			zoomOut.setPosition(new V2d((int) (rightMargin * 0.75), screenSize.getY() - miniMap.getSize().getY() - buttonsMargin - rightMargin));
			this.backpackButton.setPosition(new V2d(screenSize.getX() - rightMargin, screenSize.getY() - rightMargin));
			this.selectAllButton.setPosition(new V2d(screenSize.getX() - rightMargin, screenSize.getY() - rightMargin - buttonsMargin*4));
			this.questButton.setPosition(new V2d(screenSize.getX() - rightMargin, screenSize.getY() - rightMargin - buttonsMargin*3));
			this.toolboxButton.setPosition(new V2d(screenSize.getX() - rightMargin, screenSize.getY() - rightMargin - buttonsMargin));
			this.saveButton.setPosition(new V2d(screenSize.getX() - rightMargin, screenSize.getY() - rightMargin - buttonsMargin*2));
			this.changeSpeedButton.setPosition(new V2d(screenSize.getX() - rightMargin - buttonsMargin, screenSize.getY() - rightMargin));
			// Only the defeat screen sets endGameButton, so this recentres that screen and resizes
			// its shadow.
			if (shadow != null && endGameButton != null) {
				V2d pos = V2d.div(screenSize, 2);
				shadow.setPosition(pos);
				endGameButton.setPosition(pos);
				shadow.getSpriteModel().setRequestedSize(V2d.add(screenSize, 4));
			}
			// The hero re-runs quest-ready and talk, which lets any text it shows be laid out
			// again for the new size.
			if (hero != null) {
				hero.updateQuestReady(this);
				hero.talk(this);
			}
		} else if (event.getEventType() == Event.LONG_CLICK_MOVE) {
			if (!layerManager.onEvent(event)) {
				// A drag only starts the selection rectangle when the player has more than one
				// unit. The selector is created on the first move event and updated on later ones.
				if (ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size() > 1 ) {
					if (multipleSelector == null) {
						multipleSelector = new MultipleSelector(ctx, ((UIEvent) event).getShiftedPosition());
						layerManager.getForegroundLayer().addPlayable(multipleSelector);
					} else {
						multipleSelector.updatePosition(((UIEvent) event).getShiftedPosition());
					}
				}
			}
			return true;
		} else if (event.getEventType() == Event.LONG_CLICK_MOVE_FINISHED) {
			if (!layerManager.onEvent(event)) {
				if (multipleSelector != null) {
					multipleSelector.setSelected(((UIEvent) event).getShiftedPosition());
					layerManager.getForegroundLayer().remove(multipleSelector);
					multipleSelector = null;
				}
			}
			return true;
		} else if (event.getEventType() == Event.MULTI_DOUBLE_MOVE) {
			if (!layerManager.onEvent(event)) {	
				UIEvent uiEvent = (UIEvent) event;
				if (multipleSelector == null) {
					multipleSelector = new MultipleSelector(ctx, uiEvent.getShiftedPosition());
					layerManager.getForegroundLayer().addPlayable(multipleSelector);
				}
				multipleSelector.updatePosition(uiEvent.getShiftedPosition(), uiEvent.getShiftedSecondPosition());
			}
			return true;
		} else if (event.getEventType() == Event.MULTI_DOUBLE_MOVE_FINISHED) {
			if (!layerManager.onEvent(event)) {	
				if (multipleSelector != null) {
					UIEvent uiEvent = (UIEvent) event;
					multipleSelector.setSelected(uiEvent.getShiftedPosition(), uiEvent.getShiftedSecondPosition());
					layerManager.getForegroundLayer().remove(multipleSelector);
					multipleSelector = null;
				}
			}
			return true;
		} else if (event.getEventType() == Event.DIALOG_CLOSED) {
			newGame = false;
			start();
			return true;
		} else if (event.getEventType() == Event.START) {
			start();
			return true;
		} else if (event.getEventType() == Event.TEXT_INPUT) {
			// text input received
			TextInputEvent textInputEvent = (TextInputEvent) event;
			String text = textInputEvent.getText();
			ctx.getGameListener().hideTextInput();
			textInputEvent.getListener().onTextEntered(text);
			return true;
		} else if (event.getEventType() == Event.TICK) {
			// remove far away units and let crows fly
			ArrayList<Entity> entities = entityManager.getAllEntities();
			// Enemy, NPC and walking units farther than 35 from the hero are removed unless they
			// have the PERMANENT factor, so the zone spawner can bring them back later.
			for (int i = 0; i < entities.size(); i++) {
				Entity entity = entities.get(i);
				if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT ||
						entity.getType() == EntityTypeDefinitions.NPC_UNIT ||
						entity.getType() == EntityTypeDefinitions.WALKING_UNIT ) {
					if (Calculator.calcDistance(entity, hero) > 35 && !entity.hasFactor(SpecificFactors.PERMANENT)) {
						entity.remove();
					}
				}
			}
			// Outside dungeons, when nextInt(10) returns more than 7, nextInt(3) crows are
			// launched.
			if (MapType.getMapType(tiledBackground) != MapType.DUNGEON && RandomGenerator.nextInt(10) > 7) {
				int n = RandomGenerator.nextInt(3);
				for (int i = 0; i < n; i++) {
					crowFly();
				}
			}
			// Each tick schedules the next one, so the loop stops only if this line is not
			// reached.
			ctx.getTaskExecutor().addTask(this, Event.TickEvent, SpecificGS.REMOVED_UNUSED_ENTITIES_DELAY);
			return true;
		} else if (event.getEventType() == GameEvent.ENEMY_RESPAWN) {
			// enemy respawn
			if (((EnemyRespawnEvent) event).getPosition().equals(bigPosition)) {
				// The respawn event carries the zone it was scheduled for; it only acts if the
				// hero is still in that zone, and it then schedules the next respawn through
				// onHeroNewPosition.
				onHeroNewPosition(bigPosition, null);
			}
			return true;
		} else if (event.getEventType() == Event.KEY_BACK) {
			// close the topmost open window or ask to save on exit
			if (!ctx.getLayerManager().getPopupLayer().getContainedPlayables().isEmpty()) {
				// Back first clears any popup. Otherwise it closes the backpack, then the shop,
				// then the craft window, then the world map, in that order, one per press.
				ctx.getLayerManager().getPopupLayer().clear();
				return true;
			}
			if (backpack.isVisible()) {
				backpack.close(gravepack);
			} else if (openedShop != null) {
				openedShop.close();
				openedShop = null;
			} else if (craftWindow != null) {
				craftWindow.close();
				craftWindow = null;
			} else if (layerManager.getUserLayer().getContainedPlayables().contains(worldMap)) {
				hideWorldMap();
			} else {
				// With nothing else open, back toggles the save dialog in closing mode; after
				// defeat it ends the level instead.
				if (!finished) {
					if (!layerManager.getUserLayer().getContainedPlayables().contains(saveSlotButton[0])) {
						closing = true;
						showSaveDialog();
					} else {
						closing = false;
						closeSaveDialog();
					}
				} else {
					ctx.getGameController().levelFinished();
				}
			}
		} else if (event.getEventType() == Event.FULL_SCREEN_ADD_LOADED) {
			// Once the advert is ready, the wait icon is removed and the defeat button starts to
			// work.
			fullScreenAddLoaded = true;
			if (waitIcon != null) {
				ctx.getGameListener().setAdvertVisible(false);
				layerManager.getUserLayer().remove(waitIcon);
			}
			return true;
		} else if (event.getEventType() == Event.SINGLE_CLICK) {
			// click on the map
			if (!layerManager.onEvent(event)) {
				// Ignored while a dialog or the world map blocks world input.
				if (layerManager.isShowOnlyUserLayer()) {
					return false;
				}
				V2d v2d = ((UIEvent) event).getShiftedPosition();
				// Shifted screen coordinates divided by 32 give the tapped tile, in the same units
				// as hero and unit positions.
				v2d.div(32);
				if (gameMap.isInMap(v2d)) {
					ArrayList<Entity> entities = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
					boolean anyTagged = false;
					int fellerCounter = 0;
					int minerCounter = 0;
					// Counts units already felling or mining, but the loop stops at the first
					// selected unit, so only units before it are counted.
					for (int i = 0; i < entities.size(); i++) {
						ExUnit entity = (ExUnit) entities.get(i);
						if (entity.isSelected()) {
							anyTagged = true;
							break;
						} else {
							if (entity.getWorkType() == WorkType.FELLING) {
								fellerCounter++;
							}
							if (entity.getWorkType() == WorkType.MINING) {
								minerCounter++;
							}
						}
					}
					// If any unit is selected only selected units get the order; otherwise the
					// whole party does.
					ArrayList<ExUnit> selected = new ArrayList<ExUnit>();
					for (int i = 0; i < entities.size(); i++) {
						ExUnit entity = (ExUnit) entities.get(i);
						if (entity.isSelected() || !anyTagged) {
							selected.add(entity);
						}
					}
					if (!selected.isEmpty()) {
						V2d slShiftedPosition = new V2d(v2d);
						// When the whole party moves, ranged units and mages aim one tile short of
						// the tap on the hero's side on each axis. For example, with the hero at
						// x=10 and a tap at x=15, they target x=14.
						if (selected.size() == entities.size()) {
							if (hero.getPosition().getX() < v2d.getX()) {
								slShiftedPosition.setX(slShiftedPosition.getX() - 1);
							} else if (hero.getPosition().getX() > v2d.getX()) {
								slShiftedPosition.setX(slShiftedPosition.getX() + 1);
							}
							if (hero.getPosition().getY() < v2d.getY()) {
								slShiftedPosition.setY(slShiftedPosition.getY() - 1);
							} else if (hero.getPosition().getY() > v2d.getY()) {
								slShiftedPosition.setY(slShiftedPosition.getY() + 1);
							}
						}
						// Only the first unit to get an order passes true to tryToGo; every later
						// unit passes false.
						boolean gathered = false;
						units: for (int i = 0; i < selected.size(); i++) {
							ExUnit entity = selected.get(i);
							Terrain terrain = ctx.getGameMap().getTerrain(v2d);
							Entity entityOnTerrain = ctx.getGameMap().getEntity(v2d);
							// A unit in close range of a resource starts mining only while the
							// backpack holds more mining tools than there are miners, so each
							// miner needs its own tool. Otherwise the unit walks to the entity.
							if (entityOnTerrain != null) {
								if (entityOnTerrain.getEntitySubType().contains(EntitySubTypeDefinitions.RESOURCE) && 
										Calculator.inCloseRange(entity, entityOnTerrain)) {
									ArrayList<Item> tool = backpack.getTool(WorkType.MINING);
									if (!tool.isEmpty() && tool.size() > minerCounter) {
										minerCounter++;
										int production = entityOnTerrain.getFactor(SpecificFactors.PRODUCTION);
										entity.setDirection(Direction.getDirection(entity.getPosition(), entityOnTerrain.getPosition()));
										entity.startWorking(tool.get(0), production, gravepack);
										continue;
									}
								}
								// go to what stands there: reaching a building enters it (ExUnit.meetEntity)
								entity.goToEntity(entityOnTerrain);
								continue;
							} else if (terrain != null && terrain.getSubType() == TerrainSubTypeDefinitions.TREE.getId()) {
								if (Calculator.calcDistance(entity.getPosition(), v2d) < 3) {
									ArrayList<Item> tool = backpack.getTool(WorkType.FELLING);
									if (!tool.isEmpty() && tool.size() > fellerCounter) {
										fellerCounter++;
										entity.setDirection(Direction.getDirection(entity.getPosition(), v2d));
										entity.startWorking(tool.get(0), 257, gravepack);
										continue;
									}
								} else {
									// A farther tree is approached by stepping from the tree
									// towards the unit, up to 10 tiles, until a tile is not
									// blocked for that unit; if no such tile is found, the unit
									// falls through to a plain move.
									V2d direction = Direction.getDirection(v2d, entity.getPosition()).getVector();
									V2d near = V2d.add(v2d, direction);
									for (int j = 0; j < 10; j++) {
										if (!ctx.getGameMap().isTerrainBlocked(entity, near.getX(), near.getY())) {
											boolean moveAll = !gathered;
											entity.tryToGo(near, moveAll);
											gathered = true;
											continue units;
										}
										near = V2d.add(near, direction);
									}
								}
							}
							// Units with RANGE above 2 and mages use the shifted target; melee
							// units go to the tapped tile itself.
							if (entity.getFactor(FactorType.RANGE) > 2 || entity.getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
								entity.tryToGo(slShiftedPosition, !gathered);
							} else {
								entity.tryToGo(v2d, !gathered);
							}
							gathered = true;
						}
					}
				}
			}
			return true;
		}
		// Branches that did not return, such as SCREEN_RESIZED and KEY_BACK, also reach the layer
		// manager here.
		return layerManager.onEvent(event);
	}

	/**
	 * A crow starts up to 100 pixels before the visible area's left edge, at a random height, and
	 * flies 300 pixels past the screen width.
	 */
	private void crowFly() {
		int x = - RandomGenerator.nextInt(100);
		int y = RandomGenerator.nextInt(screenSize.getY());
		V2d position = new V2d(tiledBackground.getOffset());
		position.add(x, y);
		Crow crow = new Crow(ctx, position);
		ctx.getLayerManager().getForegroundLayer().addPlayable(crow);
		crow.fly(V2d.add(position, new V2d(screenSize.getX() + 300, 0)));
	}

	/**
	 * Releases the managers and then drops the map, entity and layer references; the scenario is
	 * not usable after this.
	 */
	public void release() {
		spellManager.release();
		backpack.release();
		gameMap.release();
		entityManager.release();
		layerManager.release();
		spawnsExecutor.release();

		layerManager = null;
		entityManager = null;
		gameMap = null;
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	public SpellManager getSpellManager() {
		return spellManager;
	}

	public TiledBackground getTiledBackground() {
		return tiledBackground;
	}

	/**
	 * Runs once, guarded by finished. It shows the defeat button over a shadow with a wait icon,
	 * records the loss and requests the full-screen advert.
	 */
	private void showEndGame() {
		if (!finished) {
			closeToolbox();
			finished = true;
			V2d center = V2d.div(screenSize, 2);
			shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, 7), center, V2d.add(screenSize, 4), false);
			endGameButton = new Button(ctx, new TextureInfo(SpecificPack.DEFEATED, 0), center, false);
			endGameButton.getSpriteModel().setRequestedSize(V2d.mul(UIHelper.getIconSize(), 5));
			endGameButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public boolean onClick() {
					// Until the advert has loaded the click is left unhandled; after that it
					// resets zoom and reloads the level.
					if (fullScreenAddLoaded) {
						ctx.getGameListener().zoom(1);
						ctx.getGameController().reloadCurrentLevel();
						return true;
					}
					return false;
				}
			});
			layerManager.getUserLayer().addPlayable(shadow);
			layerManager.getUserLayer().addPlayable(endGameButton);
			waitIcon = new WaitIcon(ctx, center);
			layerManager.getUserLayer().addPlayable(waitIcon);
			ctx.getAnalytics().trackGameEnd(false, ctx.getGameController().getCurrentLevelName());
			ctx.getGameListener().showFullScreenAdvert();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		// Losing the unit that must survive, or the last of the player's units, shows the defeat
		// screen; losing any other unit only recomputes backpack capacity.
		if (started) {
			if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {
				if (!entity.needToSurvive() && !entityManager.getEntities(EntityTypeDefinitions.MY_UNIT).isEmpty()) {
					backpack.updateCapacity(gravepack);
				} else {
					showEndGame();
				}
			} else if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
				// Drops are added only for enemies that died in combat, not for ones removed by
				// distance; unique enemies are remembered so they never respawn.
				if (entity.getLife() <= 0 && ((Unit) entity).getUnitState() == UnitStateDefinitions.DEATH) {
					gravepack.addItemsForEntity(itemManager, entity, finishedQuests, uniqueItems);
					if (entity.hasFactor(SpecificFactors.UNIQUE) && entity.getFactor(SpecificFactors.UNIQUE) == 1) {
						uniqueEntities.add(entity.getId());
					}
				}
			}
		}
	}

	@Override
	public void onEntityPositionChanged(Entity entity, V2d old) {
		// Sorts the units layer by y in descending order on every move, so larger y comes first in
		// the drawing order.
		Collections.sort(layerManager.getUnitsLayer().getContainedPlayables(), playablesComparator );
		if (entity.equals(hero)) {
			// For example, a hero at (35,20) is in zone (2,1); reaching a new zone spawns that
			// zone's NPCs in the direction of travel.
			V2d v2d = new V2d(hero.getPosition());
			v2d.div(16);
			if (!v2d.equals(bigPosition)) {
				// The advert is hidden on entering zone row 0 and shown again on leaving it.
				if (v2d.getY() == 0 && bigPosition.getY() != 0) {
					ctx.getGameListener().setAdvertVisible(false);
				} else if (v2d.getY() != 0 && bigPosition.getY() == 0) {
					setAdvertVisible(true);
				}
				bigPosition = v2d;
				Direction direction = Direction.getDirection(old, hero.getPosition());
				onHeroNewPosition(bigPosition, direction);
			}
		}
	}
	
	public SpecificGameLevel getGameLevel() {
		return gameLevel;
	}
	
	public GameMap getGameMap() {
		return gameMap;
	}
	
	/**
	 * Spawns the NPC ids the level lists for this zone and schedules an EnemyRespawnEvent for the
	 * zone after SpecificGS.ENEMY_RESPAWN_TIME, which calls back here while the hero stays.
	 */
	public void onHeroNewPosition(V2d position, Direction direction) {
		ArrayList<Integer> npcs = gameLevel.getNpcs(position);
		if (npcs != null && !npcs.isEmpty()) {
			for (int i = 0; i < npcs.size(); i++) {
				createEntity(npcs.get(i), direction);
			}
		}
		// A copy of bigPosition is used because bigPosition is replaced, not mutated, on each zone
		// change, and the event must keep its own zone value.
		ctx.getTaskExecutor().addTask(this, new EnemyRespawnEvent(new V2d(bigPosition)), SpecificGS.ENEMY_RESPAWN_TIME);
	}
	
	/**
	 * Places entity id on a random point just outside the visible area around the hero, after
	 * quest, uniqueness and direction filters. The entity looked up by id supplies the type and
	 * factors checked before anything is placed.
	 */
	public void createEntity(Integer id, Direction direction) {
		int x = hero.getPosition().getX();
		int y = hero.getPosition().getY();
		// The visible zone in tiles is the screen size divided by 32; for example, 1280x720 gives
		// a zone 40 tiles wide.
		V2d zoneSize = V2d.div(screenSize, 32);
		int side = RandomGenerator.nextInt(4);
		Unit unit = (Unit) entityManager.getEntity(id);
		// A nonzero FINISHED_QUEST factor requires that quest to be finished, and a nonzero
		// NOT_FINISHED_QUEST factor requires it not to be finished.
		if (unit.hasFactor(SpecificFactors.FINISHED_QUEST)) {
			int quest = unit.getFactor(SpecificFactors.FINISHED_QUEST);
			if (quest != 0) {
				if (!finishedQuests.contains(quest)) {
					return;
				}
			}
		}
		if (unit.hasFactor(SpecificFactors.NOT_FINISHED_QUEST)) {
			int quest = unit.getFactor(SpecificFactors.NOT_FINISHED_QUEST);
			if (quest != 0) {
				if (finishedQuests.contains(quest)) {
					return;
				}
			}
		}
		int i = 0;
		// NPCs are created only when none with the same id exists; with a direction, they appear
		// on the side the hero is moving towards: W gives side 1, E gives 0, S gives 3, and
		// anything else gives 2.
		if (unit.getType() == EntityTypeDefinitions.NPC_UNIT) {
			if (isUnique(unit)) {
				i = 0;
				if (direction != null) {
					if (direction == Direction.W) {
						side = 1;
					} else if (direction == Direction.E) {
						side = 0;
					} else if (direction == Direction.S) {
						side = 3;
					} else {
						side = 2;
					}
				}
			} else {
				return;
			}
		} else {
			// Walking units need a direction, so respawn calls, which pass null, never create
			// them.
			if (unit.getType() == EntityTypeDefinitions.WALKING_UNIT) {
				if (direction == null) {
					return;
				}
			} else if (unit.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
				// Unique enemies are skipped while one is alive or once one has been killed.
				if (unit.hasFactor(SpecificFactors.UNIQUE) && unit.getFactor(SpecificFactors.UNIQUE) == 1) {
					if (isUnique(unit)) {
						if (getUniqueEntities().contains(unit.getId())) {
							return;
						}
					} else {
						return;
					}
				}
			}
			i = 2;
		}

		// Non-NPCs use a margin of 2 tiles. For a 40x22 zone, hero (100,50) and margin 2, right is
		// 122, left 78, bottom 63 and top 37.
		int right = zoneSize.getX()/2 + x + i;
		int left = x - zoneSize.getX()/2 - i;
		int bottom = zoneSize.getY()/2 + y + i;
		int top = y - zoneSize.getY()/2 - i;
		
		V2d pos = new V2d();
		
		int tryCounter = 0;
		// Up to 100 tries; a try succeeds only when all nine tiles of the 3x3 block around the
		// point are empty for this entity.
		for (tryCounter = 0; tryCounter < 100; tryCounter++) {
			if (id == 200 && tryCounter < 3) { // fixed spawn points for this entity
				if (tryCounter == 0) {
					pos.setXY(80, 53);
				} else if (tryCounter == 1) {
					pos.setXY(75, 49);
				} else if (tryCounter == 2) {
					pos.setXY(85, 45);
				}
			} else {
				// Sides 0 and 1 use a fixed x with a random y, sides 2 and 3 a fixed y with a
				// random x, and side 4 a point up to 20 tiles from the hero.
				switch (side) {
				case 0:
					pos.setXY(right, RandomGenerator.nextInt(zoneSize.getY() + i) + top);
					break;
				case 1:
					pos.setXY(left, RandomGenerator.nextInt(zoneSize.getY() + i) + top);
					break;
				case 2:
					pos.setXY(RandomGenerator.nextInt(zoneSize.getX() + i) + left, bottom);
					break;
				case 3:
					pos.setXY(RandomGenerator.nextInt(zoneSize.getX() + i) + left, top);
					break;
				case 4:
					pos.setXY(x + RandomGenerator.nextInt(20), y + RandomGenerator.nextInt(20));
					break;
				}
			}
			V2d tempPos = new V2d();
			int properCounter = 0;
			for (int m = -1; m <= 1; m++) {
				for (int n = -1; n <= 1; n++) {
					tempPos.setXY(pos.getX() + m, pos.getY() + n);
					if (ctx.getGameMap().isEmpty(tempPos, entityManager.getEntity(id))) {
						properCounter++;
					}
				}				
			}
			if (properCounter == 9) {
				break;
			}
			// From try 50 each retry picks a new random side; NPCs switch to points near the hero
			// from try 70.
			if (tryCounter >= 70 && unit.getType() == EntityTypeDefinitions.NPC_UNIT) {
				side = 4;
			} else if (tryCounter >= 50) {
				side = RandomGenerator.nextInt(4);
			}
		}
		
		// After 100 failed tries nothing is created.
		if (tryCounter == 100) {
			return;
		}
		
		Entity entity = entityManager.createEntity(id, pos);
		if (unit.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
			// The first time an enemy type appears, its id is added to the known set and the set
			// is saved.
			if (!knowEntities.contains(unit.getId())) {
				knowEntities.add(unit.getId());
				saveKnownEntities();
			}
		}
		// Non-NPCs get a FIND_RANGE 3 more than their spawn distance to the hero, so they can find
		// the hero from where they appear; NPCs refresh their quest markers instead.
		if (unit.getType() != EntityTypeDefinitions.NPC_UNIT) {
			entity.setFactor(FactorType.FIND_RANGE, (int) (Calculator.calcDistance(entity, hero) + 3));
		} else {
			((ExUnit) entity).updateQuestReady(this);
		}
		if (tutorial != null) {
			tutorial.npcShow();
		}
	}

	/**
	 * True when no live entity shares the id; the passed entity is only used for its id.
	 */
	private boolean isUnique(Entity e) {
		ArrayList<Entity> allEntities = entityManager.getAllEntities();
		for (int i = 0; i < allEntities.size(); i++) {
			if (allEntities.get(i).getId() == e.getId()) {
				return false;
			}
		}
		return true;
	}
	
	public ArrayList<Integer> getFinishedQuests() {
		return finishedQuests;
	}

	public void setFinishedQuests(ArrayList<Integer> finishedQuests) {
		this.finishedQuests = finishedQuests;
	}
	
	/**
	 * Every NPC's quest-ready state is refreshed after the quest is added.
	 */
	public void finishQuest(int quest) {
		L.d(this, "finish quest " + String.valueOf(quest));
		finishedQuests.add(quest);
		updateAllQuestReady();
	}

	public void updateAllQuestReady() {
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.NPC_UNIT);
		if (entities != null) {
			for (Entity entity : entities) {
				((ExUnit) entity).updateQuestReady(this);
			}
		}
	}
	
	public RpgBackpack getBackpack() {
		return backpack;
	}
	public RpgGravepack getGravepack() {
		return gravepack;
	}

	/**
	 * Chests and quest entities set their state from this scenario as they are created, for
	 * example from openedChests or finishedQuests.
	 */
	@Override
	public void onEntityCreated(Entity entity) {
		if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.CHEST)) {
			((Chest) entity).updateState(this);
		} else if (entity.getEntitySubType().contains(EntitySubTypeDefinitions.QUEST_ENTITY)) {
			((QuestEntity) entity).updateState(this);
		}
	}

	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		// Talking and entering are ignored while a shop window is open.
		if (action == EntityActionDefinitions.TALK && openedShop == null) {
			((ExUnit) entity).talk(this);
		} else if (action == EntityActionDefinitions.ENTER && openedShop == null) {
			if (entity instanceof Shop) {
				ShopContent shopContent = ShopContent.get(entity, itemManager, ctx);
				ArrayList<Integer> sellItems = new ArrayList<Integer>();
				for (int i = 0; i < shopContent.getSellItems().size(); i++) {
					int itemId = shopContent.getSellItems().get(i);
					// Special items are kept out of what the shop offers.
					if (itemId != SpecialItems.UNFREEZE_POTION.id && itemId != SpecialItems.SPEED_POTION.id
							&& itemId != SpecialItems.THROWING_AXE.id && itemId != SpecialItems.THROWING_KNIFE.id
							&& itemId != SpecialItems.FISHING_ROD.id && itemId != SpecialItems.GREAT_FISHING_ROD.id
							&& itemId != SpecialItems.MITHRIL_FISHING_ROD.id
							&& itemId != SpecialItems.FISH.id) {
						sellItems.add(itemId);
					}
				}
				// The shop's buy list is built from the backpack's current items.
				ArrayList<Integer> buyItems = shopContent.getBuyItems(backpack.getItems(), itemManager);
				openedShop = new RpgShop(ctx, hero.getWeaponType(), this, itemManager, backpack.getGold(), 
						buyItems, sellItems, shopContent.getSellRatio(), shopContent.getBuyRatio(), backpack, this);
			} else {
				((Building) entity).enter(this);
			}
		} else if (action == EntityActionDefinitions.MANA_REGENERATE) {
			// Mana regeneration rebuilds an open toolbox so its affordable-spell icons match the
			// new mana.
			if (!toolboxButtons.isEmpty()) {
				closeToolbox();
				showToolbox();
			}
		}
	}

	public ItemManager getItemManager() {
		return itemManager;
	}
	
	public V2d getScreenSize() {
		return screenSize;
	}
	
	public ArrayList<Integer> getUniqueItems() {
		return uniqueItems;
	}
	
	/**
	 * The select-all button only appears when the player has more than one unit.
	 */
	public void refreshSelectAllButton() {
		if (ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size() > 1) {
			if (!ctx.getLayerManager().getUserLayer().getContainedPlayables().contains(selectAllButton)) {
				ctx.getLayerManager().getUserLayer().addPlayable(selectAllButton);
			}
		} else {
			ctx.getLayerManager().getUserLayer().remove(selectAllButton);
		}
	}

	public void addQuestLog(int id, String string) {
		// The quest button is added when the log is empty before this call, even if string is null
		// and nothing is stored.
		if (questLog.isEmpty()) {
			layerManager.getUserLayer().addPlayable(questButton);			
		}
		if (string != null) {
			questLog.put(id, string);
		}
	}

	public void removeQuestLog(int id) {
		questLog.remove(id);
		if (questLog.isEmpty()) {
			layerManager.getUserLayer().remove(questButton);
		}
	}
	
	public HashMap<Integer, String> getQuestLog() {
		return questLog;
	}

	public ChestManager getChestManager() {
		return chestManager;
	}
	
	public ArrayList<String> getOpenedChests() {
		return openedChests;
	}
	
	public void setOpenedChests(ArrayList<String> openedChests) {
		this.openedChests = openedChests;
	}

	public ArrayList<Integer> getUniqueEntities() {
		return uniqueEntities;
	}

	public void setUniqueEntities(ArrayList<Integer> uniqueEntities) {
		this.uniqueEntities = uniqueEntities;
	}
	
	/**
	 * The stored format is an int count followed by that many int ids; a missing file leaves the
	 * set empty.
	 */
	private void loadKnownEntities() {
		if (knowEntities == null) {
			knowEntities = new HashSet<Integer>();
			InputStream is = this.ctx.getFilesManager().openInputStream("known_entities_list");
			DataInputStream dis = null;
			if (is != null) {
				try {
					dis = new DataInputStream(is);
					int size = dis.readInt();
					for (int i = 0; i < size; i++) {
						knowEntities.add(dis.readInt());
					}
				} catch (IOException e) {
					
				} finally {
					IOUtil.closeQuietly(dis);
				}
			}
		}
	}

	/**
	 * Rewrites the whole set in the same count-then-ids format that loadKnownEntities reads.
	 */
	public void saveKnownEntities() {
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(ctx.getFilesManager().openOutputStream("known_entities_list"));
			dos.writeInt(knowEntities.size());
			for (Integer integer : knowEntities) {
				dos.writeInt(integer);
			}
			dos.flush();
		} catch (Exception e) {
			
		} finally {
			IOUtil.closeQuietly(dos);
		}
	}

	/**
	 * Requests to show the advert are dropped while the hero is in the bottom zone row; hide
	 * requests always go through.
	 */
	private void setAdvertVisible(boolean b) {
		if (b && isHeroOnBottom()) {
			return;
		}
		ctx.getGameListener().setAdvertVisible(b);
	}

	@Override
	public void onWindowOpened() {
		gravepack.close();
		ctx.getLayerManager().setShowOnlyUserLayer(true);
		setAdvertVisible(false);
		closeToolbox();
	}

	@Override
	public void onWindowClosed() {
		ctx.getLayerManager().setShowOnlyUserLayer(false);
		setAdvertVisible(true);
		gravepack.show();
	}

	/**
	 * Called by toolbox buttons. Spells need a mage, healing potions go to a wounded unit, and
	 * mana potions go to the first unit below its maximum mana; each successful use rebuilds the
	 * toolbox.
	 */
	@Override
	public void itemClicked(ItemView item) {
		Item item2 = item.getItem();
		if (item2.getType() == ItemType.SPELL) {
			if (mage == null) {
				ctx.getNotificationsManager().showNotification("ONLY_MAGE", GS.NOTIFICATION_LONG_TIME);
			} else {
				((WhiteMage) mage).castSpell(spellManager, item2.getId());
				closeToolbox();
				showToolbox();
			}
		} else if (item2.getType() == ItemType.POTION) {
			if (item2.hasParam(ItemParam.HP)) {
				//	- Healing potion
				Entity candidate = null;
				// The loop keeps the last unit in list order whose life is below its maximum, so
				// that unit receives the potion.
				for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
					int notFilledLife = entity.getFactor(FactorType.MAX_LIFE) - entity.getLife();
					if (notFilledLife > 0) {
						if (notFilledLife > 0) {
							candidate = entity;
						}
					}
				}
				// The potion is used up only when increaseLife reports success.
				if (candidate != null && candidate.increaseLife(item2.getParam(ItemParam.HP))) {
					backpack.removeItem(item2.getId());
					closeToolbox();
					showToolbox();
				} else {
					ctx.getNotificationsManager().showNotification("NOBODY_TO_HEAL", GS.NOTIFICATION_SHORT_TIME);
				}
			} else if (item2.hasParam(ItemParam.MANA)) {
				//	- Mana potion
				for (Entity entity : entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
					// Mana added is capped at the missing amount; for example, a 50-mana potion on
					// a unit at 80 of 100 adds 20. Units that are already full each show a
					// notification before the loop reaches one that is not.
					if (entity.hasFactor(SpecificFactors.MAX_MANA)) {
						if (entity.getFactor(SpecificFactors.MANA) < entity.getFactor(SpecificFactors.MAX_MANA)) {
							int maxBackFill = entity.getFactor(SpecificFactors.MAX_MANA) - entity.getFactor(SpecificFactors.MANA);
							if (item2.getParam(ItemParam.MANA) > maxBackFill) {
								entity.changeFactor(SpecificFactors.MANA, maxBackFill);
							} else {
								entity.changeFactor(SpecificFactors.MANA, item2.getParam(ItemParam.MANA));
							}
							backpack.removeItem(item2.getId());
							closeToolbox();
							showToolbox();
							return;
						} else {
							ctx.getNotificationsManager().showNotification("MANA_IS_FULL", GS.NOTIFICATION_SHORT_TIME);
						}
					}
				}
			}
		}
	}

	public Locale getLang() {
		return currentLang;
	}

	public SignManager getSignManager() {
		return signManager;
	}

	public PortalsManager getPortalsManager() {
		return portalsManager;
	}

	public QuestManager getQuestManager() {
		return questManager;
	}
	
	/**
	 * The craft window is created once with the hero's weapon type and level at that moment, and
	 * is reused by later calls.
	 */
	public void openCrafting(ArrayList<String> snippets) {
		if (craftWindow == null) {
			craftWindow = new RpgCraftWindow(ctx, itemManager, this, hero.getWeaponType(), backpack, hero.getLevel(), snippets);
		}
		craftWindow.show(backpack.getItems(), screenSize);
	}

	/**
	 * Returns null for an unknown quest id.
	 */
	public String getQuestLog(int questId) {
		Quest quest = questManager.getQuest(questId);
		if (quest != null) {
			return quest.getLog(getLang());
		}
		return null;
	}
	
	public void teleport(String target) {
		String[] strings = target.split("\\.");
		String level = strings[0] + "." + strings[1];
		V2d position = new V2d(Integer.valueOf(strings[2]), Integer.valueOf(strings[3]));
		if (!level.equals(gameLevel.getLevelName())) {
			// The team list is copied before loadLevel, so it still holds the old units after the
			// level changes.
			ArrayList<Entity> entities = new ArrayList<Entity>(entityManager.getEntities(EntityTypeDefinitions.MY_UNIT));
			if (ctx.getGameController().loadLevel(level, new SpecificLevelParameters(ctx, position, gravepack.getAllItems()))) {
				for (int i = 0; i < entities.size(); i++) {
					((ExUnit) entities.get(i)).release();
				}
			}
		} else {
			// On the same level each unit moves to an empty position near the target chosen by the
			// map for that unit.
			ArrayList<Entity> entities = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
			for (int i = 0; i < entities.size(); i++) {
				ExUnit ent = (ExUnit) entities.get(i);
				ent.teleport(gameMap.getEmptyPosition(position, ent));
			}
		}
	}

	@Override
	public void onConversationEnd(boolean portal) {
		conversation = null;
	}

	/**
	 * The position is copied so the new entity does not share the caller's vector.
	 */
	public Entity createEntity(int entityId, V2d position) {
		return entityManager.createEntity(entityId, new V2d(position));
	}

	/**
	 * Returns the highest LEVEL among the player's units, or 0 when there are none.
	 */
	public int getHeroLevel() {
		ArrayList<Entity> heroes = getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		int max = 0;
		for (int i = 0; i < heroes.size(); i++) {
			Entity hero = heroes.get(i);
			int level = hero.getFactor(SpecificFactors.LEVEL);
			if (level > max) {
				max = level;
			}
		}
		return max;
	}

	/**
	 * Handles one spawn line from SpawnsExecutor: data[1] is the entity id and later fields are
	 * "key:value" options such as "c:3", "hp:200" or "perm". A malformed number or a missing value
	 * abandons the whole line.
	 */
	@Override
	public void spawn(String[] data) {
		try {
			V2d pos = null;
			int id = Integer .parseInt(data[1]);
			Entity entity = entityManager.getEntity(id);
			if (entity == null) {
				return;
			}
			// Only enemies and guards are spawned; other types are ignored.
			if (entity.getType() == EntityTypeDefinitions.ENEMY_UNIT ||
					entity.getType() == EntityTypeDefinitions.GUARD) {
				boolean isPermanent = false;
				int count = 1;
				int life = -1;
				int xp = -1;
				int dmg = -1;
				int armor = -1;
				int dexterity = -1;
				int speed = -1;
				int sp = -1;
				int chance = -1;
				// Each option has a long and a short key; -1 means leave the entity's own value.
				for (int i = 2; i < data.length; i++) {
					String[] s = data[i].split(":");
					if (s[0].equals("count") || s[0].equals("c")) {
						count = Integer.valueOf(s[1]);
					} else if(s[0].equals("pos") || s[0].equals("p")) {
						pos = V2d.fromString(s[1]);
					} else if(s[0].equals("ai")) {
						String ai = s[1];
						if (s.length > 2) {
							int cos = Integer.valueOf(s[2]);
							if (s.length > 3) {
								int sin = Integer.valueOf(s[3]);
							}
						}
					} else if (s[0].equals("item") || s[0].equals("i")) {
						sp = Integer.valueOf(s[1]);
						if (s.length > 2) {
							chance = Integer.valueOf(s[2]);
						}
					} else if (s[0].equals("xp") || s[0].equals("x")) {
						xp = Integer.valueOf(s[1]);
					} else if (s[0].equals("hp") || s[0].equals("h")) {
						life = Integer.valueOf(s[1]);
					} else if (s[0].equals("str") || s[0].equals("s")) {
						dmg = Integer.valueOf(s[1]);
					} else if (s[0].equals("arm") || s[0].equals("a")) {
						armor = Integer.valueOf(s[1]);
					} else if (s[0].equals("dex") || s[0].equals("d")) {
						dexterity = Integer.valueOf(s[1]);
					} else if (s[0].equals("chance") || s[0].equals("ch")) {
						chance = Integer.valueOf(s[1]);
					} else if (s[0].equals("speed") || s[0].equals("sp")) {
						speed = Integer.valueOf(s[1]);
					} else if (s[0].equals("perm")) {
						isPermanent = true;
					}
				}
				// Without a position the spawn point is random anywhere on the map.
				if (pos == null) {
					pos = new V2d(RandomGenerator.nextInt(gameMap.getWidthInTiles()),
							RandomGenerator.nextInt(gameMap.getHeightInTiles()));
				}
				// Lines asking for more than 20 copies are skipped entirely.
				if (count > 20) {
					return;
				}
				for (int i = 0; i < count; i++) {
					Entity spawned = entityManager.createEntity(id, pos, false);
					if (spawned != null) {
						// Spawned units get FIND_RANGE 30. A drop chance is applied only together
						// with a special drop item.
						spawned.setFactor(FactorType.FIND_RANGE, 30);
						if (isPermanent) {
							spawned.setFactor(SpecificFactors.PERMANENT, 1);
							L.d(this, "set permanent!");
						}
						if (life != -1) {
							spawned.setFactor(FactorType.MAX_LIFE, life);
							spawned.setFactor(FactorType.LIFE, life);
						}
						if (xp != -1) {
							spawned.setFactor(SpecificFactors.XP_POINTS, xp);
						}
						if (dmg != -1) {
							spawned.setFactor(FactorType.DAMAGE, dmg);
						}
						if (armor != -1) {
							spawned.setFactor(SpecificFactors.ARMOR, armor);
						}
						if (dexterity != -1) {
							spawned.setFactor(SpecificFactors.DEXTERITY, dexterity);
						}
						if (speed != -1) {
							spawned.setFactor(SpecificFactors.SPEED, speed);
						}
						if (sp != -1) {
							spawned.setFactor(SpecificFactors.SPECIAL_DROP, sp);
							if (chance != -1) {
								spawned.setFactor(SpecificFactors.DROP_CHANCE, chance);
							}
						}
						spawned.start();
					}
				}

			}
		} catch (NumberFormatException e) {
			
		} catch (ArrayIndexOutOfBoundsException e2) {
			
		}
	}

	/**
	 * Orders playables by descending y; used to sort the units layer on every entity move.
	 */
	private Comparator<Playable> playablesComparator = new Comparator<Playable>() {

		@Override
		public int compare(Playable s1, Playable s2) {
			return s2.getSpriteModel().getPosition().getY() - s1.getSpriteModel().getPosition().getY();
		}
	};

	/**
	 * Instance initializers run after super(ctx) and before the constructor body, so ctx is set
	 * here and currentLang is ready when the constructor calls getLang().
	 */
	private Locale currentLang = LogicGS.getLocale(ctx.getFilesManager().readSetting("language", ""));
	private SpawnsExecutor spawnsExecutor;
	private FPS fps;


	/**
	 * Selection changes need no reaction here.
	 */
	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
	}
}
