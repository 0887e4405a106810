package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.QuestManager;
import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one level at a time. It builds a Scenario from a level's tileset and level files, hands it
 * to the listener, and writes or reads progress in per-slot save files.
 */
public final class GameControllerImpl extends GameController implements LevelLoader {

	private GameListener gameListener;
	private GameContext ctx;

	private Scenario scenario;
	private String currentLevel;
	private TaskExecutor taskExecutor;
	private List<String> availableLevels;

	/**
	 * Definitions are loaded here once, before any level starts. QuestManager.loaded is reset so
	 * quest data is read again.
	 */
	public GameControllerImpl(GameListener gameListener, List<String> availableLevels) {
		L.d(this, "GameControllerImpl");
		this.gameListener = gameListener;
		this.availableLevels = availableLevels;
		this.ctx = new GameContext(this, gameListener);

		QuestManager.loaded = false;
		SpecificFactors.init();
		TerrainDefinitions.addFromFile(ctx.getFilesManager());
		ctx.getEffectsManager().setSoundsVolume(0.2f);
		ctx.getGameListener().setUserInputParameters(1000, 50, null);
	}

	/**
	 * Each start gets a fresh TaskExecutor. The old playable is unregistered before the new
	 * scenario exists.
	 */
	private void init() {

		this.taskExecutor = new TaskExecutor();
		ctx.setTaskExecutor(taskExecutor);

		gameListener.registerPlayable(null);
		gameListener.registerExecutable(taskExecutor);
	}

	/**
	 * When newGame is false, the save is read into the scenario just built, after it is registered
	 * and before startRequest.
	 */
	private void postInit(boolean newGame, String fileName) {
		gameListener.registerPlayable(this.scenario);
		gameListener.registerTiledBackground(this.scenario.getTiledBackground());

		if (!newGame) {
			this.load(fileName);
		}
	}

	@Override
	public void start(boolean withLoading, String fileName, String levelName, LevelParameters levelParameters) {
		init();
		// A loading start without SpecificLevelParameters always opens level "0.0", whatever name
		// was passed.
		if (withLoading) {
			if (!(levelParameters instanceof SpecificLevelParameters)) {
				levelName = "0.0";
			}
		}
		this.currentLevel = levelName;
		try {
			TiledBackground tiledBackground = readTiledBackgroundLevel(levelName);
			GameLevel gameLevel = readGameLevel(levelName);
			// On a read failure the game ends, and no new scenario is registered or started.
			this.scenario = new Scenario(ctx, tiledBackground, (SpecificGameLevel) gameLevel, levelParameters);
		} catch (IOException e) {
			L.error(this, "Error during starting game", e);
			gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "start: " + e.getLocalizedMessage());
			gameListener.onEndGame();
			return;
		}
		// withLoading is passed as newGame, so a true value skips reading the save file.
		postInit(withLoading, fileName);
		this.scenario.startRequest(withLoading);
	}

	/**
	 * An already parsed map always starts fresh, and no save is read.
	 */
	@Override
	public void start(TiledBackground isoMap, GameLevel gameLevel, LevelParameters levelParameters) {
		init();
		this.currentLevel = gameLevel.getLevelName();
		this.scenario = new Scenario(ctx, isoMap, (SpecificGameLevel) gameLevel, levelParameters);
		postInit(true, "");
		this.scenario.startRequest(true);
	}

	@Override
	public void release() {
		// The spell manager is released and the auto slot saved while the scenario is still alive,
		// since save reads its state. After this the controller cannot be reused, because ctx is
		// null.
		taskExecutor.release();
		if (this.scenario != null) {
			this.scenario.getSpellManager().release();
			this.save("auto");
			this.scenario.release();
		}
		taskExecutor = null;
		gameListener = null;
		this.scenario = null;
		ctx.release();
		ctx = null;
	}

	private GameLevel readGameLevel(String levelName) throws IOException {
		// Reads "maps/<levelName>.level", for example "maps/1.2.level", and stamps the requested
		// name on the result.
		InputStream is = ctx.getFilesManager().openAssetsInputStream("maps/" + levelName + ".level");
		SpecificGameLevel result = SpecificGameLevel.readGameLevel(is);
		IOUtil.closeQuietly(is);
		result.setLevelName(levelName);

		return result;
	}

	private TiledBackground readTiledBackgroundLevel(String levelName) throws IOException {
		InputStream is = ctx.getFilesManager().openAssetsInputStream("maps/" + levelName + ".tileset");
		TiledBackground tiledBackground = TiledBackground.readTiledBackground(is);
		IOUtil.closeQuietly(is);
		tiledBackground.setMapName(levelName);
		return tiledBackground;
	}

	/**
	 * The field order here is the file format. Load reads the same fields in the same order, gated
	 * by the version byte written first. The file name is "manualsave.data" plus the slot id, for
	 * example "manualsave.dataauto".
	 */
	public void save(String slotId) {
		if (scenario != null) {
			synchronized (ctx.getFilesManager().getLock()) {
				DataOutputStream out = null;
				try {

					// Returning here also skips doBackup below.
					if (scenario.isFinished()) {
						return;//don't save if level finished
					}
					ctx.getFilesManager().saveSetting("new_game", "false");
					ctx.getFilesManager().saveSetting("level" + slotId, scenario.getGameLevel().getLevelName());
					ctx.getFilesManager().saveSetting("save_slot", slotId);
					out = new DataOutputStream(ctx.getFilesManager().openOutputStream("manualsave.data" + slotId));

					out.writeByte(SpecificGS.SAVE_FILE_VERSION);
					out.writeLong(scenario.getBackpack().getGold());
					{
						ArrayList<Integer> items = scenario.getBackpack().getItems();
						out.writeInt(items.size());
						for (int i = 0; i < items.size(); i++) {
							out.writeInt(items.get(i));
						}
					}
					{
						ArrayList<Integer> items = scenario.getFinishedQuests();
						out.writeInt(items.size());
						for (int i = 0; i < items.size(); i++) {
							out.writeInt(items.get(i));
						}
					}
					{
						ArrayList<Integer> items = scenario.getUniqueItems();
						out.writeInt(items.size());
						for (int i = 0; i < items.size(); i++) {
							out.writeInt(items.get(i));
						}
					}

					ArrayList<Entity> entities = scenario.getEntityManager().getAllEntities();
					out.writeInt(entities.size());
					for (int i = 0; i < entities.size(); i++) {
						Entity entity = entities.get(i);

						out.writeInt(entity.getId());
						out.writeInt(entity.getPosition().getX());
						out.writeInt(entity.getPosition().getY());
						HashMap<FactorType, Integer> factors = entity.getFactors();
						// The factor count and each factor id are single bytes, and load reads the
						// count as a signed byte, so an entity must keep fewer than 128 factors.
						out.writeByte(factors.size());

						for (Map.Entry<FactorType, Integer> e : factors.entrySet()) {
							out.writeByte(e.getKey().getId());
							out.writeInt(e.getValue());
						}
						if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {
							L.d(this, "write hp for " + entity.getId() + " " + entity.getFactor(FactorType.LIFE));
						}
						// Only MY_UNIT entities carry an item list. Load uses the same type test
						// to decide whether to read one.
						if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {
							ExUnit unit = (ExUnit) entity;
							out.writeInt(unit.getItems().size());
							for (Item item : unit.getItems().values()) {
								out.writeInt(item.getId());
							}
						}
					}

					// Only quest ids are written. Load rebuilds each entry with getQuestLog(id).
					HashMap<Integer, String> questLog = scenario.getQuestLog();
					out.writeInt(questLog.size());
					for (Integer id : questLog.keySet()) {
						out.writeInt(id);
					}

					{
						ArrayList<String> chests = scenario.getOpenedChests();
						out.writeInt(chests.size());
						for (int i = 0; i < chests.size(); i++) {
							out.writeUTF(chests.get(i));
						}
					}
					{
						ArrayList<Integer> uniqueEntities = scenario.getUniqueEntities();
						out.writeInt(uniqueEntities.size());
						for (int i = 0; i < uniqueEntities.size(); i++) {
							out.writeInt(uniqueEntities.get(i));
						}
					}

					out.writeDouble(ctx.getTaskExecutor().getSpeed());
					// Auto saves show no notification.
					if (!slotId.equals("auto")) {
						ctx.getNotificationsManager().showNotification("GAME_SAVED", GS.NOTIFICATION_SHORT_TIME);
					}
				} catch (IOException e) {
					L.error(this, "Saving error", e);
					gameListener.getAnalytics().trackError(GameControllerImpl.class.getName(), "save: " + e.getLocalizedMessage());
				} finally {
					IOUtil.closeQuietly(out);
				}
			}
			// Runs outside the lock, and also after a failed write.
			this.ctx.getGameListener().doBackup();
		}
	}

	/**
	 * A missing save file leaves the scenario as built. Sections added in later versions are read
	 * only when the version byte is high enough.
	 */
	private void load(String slotId) {
		synchronized (ctx.getFilesManager().getLock()) {
			InputStream is = ctx.getFilesManager().openInputStream("manualsave.data" + slotId);
			if (is != null) {
				DataInputStream in = null;
				try {
					in = new DataInputStream(is);
					final int version = in.readByte();
					// Before version 13, gold was stored as an int.
					if (version < 13) {
						scenario.getBackpack().changeGold(in.readInt());
					} else {
						scenario.getBackpack().changeGold(in.readLong());
					}
					{
						int i, size;
						size = in.readInt();
						for (i = 0; i < size; i++) {
							int id = in.readInt();
							scenario.getBackpack().addItem(id);
						}
					}

					{
						ArrayList<Integer> items = new ArrayList<Integer>();
						int size = in.readInt();
						for (int i = 0; i < size; i++) {
							items.add(in.readInt());
						}
						scenario.setFinishedQuests(items);
					}
					{
						ArrayList<Integer> items = new ArrayList<Integer>();
						int size = in.readInt();
						for (int i = 0; i < size; i++) {
							items.add(in.readInt());
						}
						scenario.setUniqueItems(items);
					}

					int i, size;
					size = in.readInt();
					for (i = 0; i < size; i++) {
						int entityId = in.readInt();
						V2d pos = new V2d(in.readInt(), in.readInt());

						// Read as a signed byte, matching the single byte save writes.
						byte factorsSize = in.readByte();
						HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>(factorsSize);
						for (int f = 0; f < factorsSize; f++) {
							byte factorId = in.readByte();
							factors.put(FactorType.getFactor(factorId), in.readInt());
						}
						Entity entity = scenario.getEntityManager().createEntity(entityId, pos, factors, false);
						if (entity.getType() == EntityTypeDefinitions.MY_UNIT) {
							// Older saves are migrated. XP is reset to 0 before version 8, and
							// life is recomputed and refilled to its maximum before version 12.
							if (version < 8) {
								entity.setFactor(SpecificFactors.XP, 0);
							}
							if (version < 12) {
								int maxLife = ExUnit.calculateMaxLife(ctx, entityId, factors);
								entity.setFactor(FactorType.LIFE, maxLife);
								entity.setFactor(FactorType.MAX_LIFE, maxLife);
							}

							// Speed is always reset to 10, whatever the save held.
							entity.setFactor(SpecificFactors.SPEED, 10);

							int itemsSize = in.readInt();
							for (int j = 0; j < itemsSize; j++) {
								int itemId = in.readInt();
								ExUnit unit = (ExUnit) entity;
								Item item = scenario.getItemManager().createItemById(itemId);
								if (ItemHelper.checkLevelRequirement(item, unit.getLevel())) {
									unit.setItem(item);
								} else {
									// level too low: the item goes back to the backpack
									scenario.getBackpack().addItem(itemId);
								}
							}
						}
					}
					if (version >= 2) {
						size = in.readInt();
						for (i = 0; i < size; i++) {
							int id = in.readInt();
							// Before version 11, each id was followed by a text, which is read and
							// dropped.
							if (version < 11) {
								in.readUTF();
							}
							scenario.addQuestLog(id, scenario.getQuestLog(id));
						}
					}
					// The log for quest 2 is always restored unless quest 2 or quest 94 is
					// finished.
					if (!scenario.getFinishedQuests().contains(2)
							&& !scenario.getFinishedQuests().contains(94)) {
						scenario.addQuestLog(2, scenario.getQuestLog(2));
					}
					if (version >= 3) {
						ArrayList<String> chests;
						{
							int chestSize = in.readInt();
							chests = new ArrayList<String>();
							for (i = 0; i < chestSize; i++) {
								chests.add(in.readUTF());
							}
							scenario.setOpenedChests(chests);
						}
						{
							int uniqueEntitiesSize = in.readInt();
							ArrayList<Integer> uniqueEntities = new ArrayList<Integer>();
							for (i = 0; i < uniqueEntitiesSize; i++) {
								uniqueEntities.add(in.readInt());
							}
							scenario.setUniqueEntities(uniqueEntities);
						}
					}
					if (version >= 4) {
						double speed = in.readDouble();
						ctx.getTaskExecutor().setSpeed(speed);
					}
				} catch (IOException e) {
					L.error(this, "Loading error", e);
					ctx.getGameListener().putCustomDataForBugReport("load_game_error", TextUtil.getStackTrace(e));
				} finally {
					IOUtil.closeQuietly(in);
				}
			}
		}
	}

	@Override
	public void loadNextLevel() {

	}

	@Override
	public void reloadCurrentLevel() {

	}

	@Override
	public void levelFinished() {
		gameListener.onEndGame();
	}

	@Override
	public String getCurrentLevelName() {
		return currentLevel;
	}

	/**
	 * Unlike release, nothing is saved here.
	 */
	private void releaseScenario() {
		taskExecutor.release();
		scenario.release();
		scenario = null;
	}

	private OnLoadNextMapListener loadNextMapListener;

	public void setOnLoadNextMapListener(OnLoadNextMapListener listener) {
		this.loadNextMapListener = listener;
	}

	/**
	 * A null availableLevels allows every map. Parameters are filled from the current scenario
	 * before it is released, so the next level starts from its state. Any failure, including
	 * parameters that are not SpecificLevelParameters, ends the game and returns false.
	 */
	@Override
	public boolean loadLevel(String mapName, LevelParameters parameters) {
		L.d(this, "loadLevel=" + mapName);
		if (this.availableLevels == null || this.availableLevels.contains(mapName)) {
			try {
				((SpecificLevelParameters) parameters).fill(scenario);

				releaseScenario();
				// A listener returning true takes over loading. Otherwise the map starts here; the
				// parameters are already SpecificLevelParameters, so mapName is kept, and no save
				// is read.
				if (this.loadNextMapListener == null
						|| !loadNextMapListener.loadLevel(mapName, parameters)) {
					start(true, "", mapName, parameters);
				}
				return true;
			} catch (Throwable e) {
				e.printStackTrace();
				gameListener.onEndGame();
				return false;
			}
		} else {
			ctx.getNotificationsManager().showNotification("NOT_AVAILABLE_MAP", GS.NOTIFICATION_LONG_TIME);
			return false;
		}
	}
}
