/*
 * Describes one quest in two parts. The first is what it needs: finished prerequisite quests,
 * gold, backpack items, a given team member and a minimum level. The second is what completing it
 * does: rewards, item removal, team changes, spawning, killing, factor changes, notifications and
 * a teleport. readQuests builds the list for an entity from a text asset, isReady checks the
 * conditions against a Scenario, and finish applies the effects to that scenario and the game
 * context. finish does not check readiness itself.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.Item;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificLevelParameters;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Quest {

	/**
	 * Pairs an item id with how many of that item a condition needs.
	 */
	class ItemCount {
		public ItemCount(int itemId, int count) {
			this.itemId = itemId;
			this.count = count;
		}
		int itemId;
		int count;
	}

	private ArrayList<Integer> neededQuests = new ArrayList<Integer>();
	private ArrayList<ItemCount> neededItems = new ArrayList<Quest.ItemCount>();
	/**
	 * These items must be held for isReady to pass but, unlike neededItems, finish never takes
	 * them away.
	 */
	private ArrayList<ItemCount> neededItemsReturn = new ArrayList<Quest.ItemCount>();
	/**
	 * Item ids added to the gravepack when the quest finishes.
	 */
	private ArrayList<Integer> items = new ArrayList<Integer>();
	private ArrayList<Sentence> sentences = new ArrayList<Sentence>();

	private boolean joinTeam;
	private boolean attack;
	
	private int xp;
	private int gold;
	private int neededGold;
	private String questLog;
	
	private final Entity entity; 
	private int id;
	private EntityManager entityManager;
	private ArrayList<Integer> createEntities = new ArrayList<Integer>();
	private ArrayList<Integer> killEntities = new ArrayList<Integer>();
	private String teleport;
	/**
	 * -1 means unset here and for textureId and neededLevel; any other value is a unit id for
	 * leaveTeam or a minimum level for neededLevel.
	 */
	private int leaveTeam = -1;
	private HashMap<FactorType, Integer> changeFactors = new HashMap<FactorType, Integer>();
	private int textureId = -1;
	private String notification;
	private boolean repeatable = false;
	private boolean resetFactors = false;
	private int neededLevel = -1;
	private ArrayList<Integer> joinUnitItems;
	private String npcName;
	
	Quest(Entity entity, int id, EntityManager entityManager) {
		this.entity = entity; 
		this.id = id;
		this.entityManager = entityManager;
	}
	
	/**
	 * Builds a dialogue-only quest with no entity and no id; because it is repeatable, finish
	 * never marks it finished.
	 */
	public Quest(ArrayList<Sentence> sentences) {
		this.repeatable = true;
		this.entity = null;
		this.sentences = sentences;
	}

	void addSentence(boolean my, String text) {
		sentences.add(new Sentence(my, text));
	}

	public ArrayList<Sentence> getSentences() {
		return sentences;
	}

	private void addCreateEntity(int id) {
		createEntities.add(id);
	}

	/**
	 * Applies each configured effect in a fixed order. The teleport comes last, so the level loads
	 * only after rewards, removals and factor changes have been applied to the current team.
	 */
	public void finish(Scenario scenario, GameContext ctx) {
		if (joinTeam) {
			// Recruits the quest giver into the team and gives it the items listed on the jointeam
			// line.
			ExUnit unit = (ExUnit) entity;
			unit.changeType(EntityTypeDefinitions.MY_UNIT);
			scenario.selectAllMyEntities();
			for (int i = 0; i < joinUnitItems.size(); i++) {
				Item item = scenario.getItemManager().createItemById(joinUnitItems.get(i));
				unit.setItem(item);
			}
			scenario.refreshSelectAllButton();
		}
		if (attack) {
			ExUnit unit = (ExUnit) entity;
			unit.changeType(EntityTypeDefinitions.ENEMY_UNIT);
		}
		if (leaveTeam != -1) {
			ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			for (int i = 0; i < entities.size(); i++) {
				if (entities.get(i).getId() == leaveTeam) {
					ExUnit unit = (ExUnit) entities.get(i);
					unit.changeType(EntityTypeDefinitions.NPC_UNIT);
					break;
				}
			}	
		}
		// Removes one copy per required count; items in neededItemsReturn stay in the backpack.
		for (int i = 0; i < neededItems.size(); i++) {
			ItemCount ic = neededItems.get(i);
			for (int j = 0; j < ic.count; j++) {
				scenario.getBackpack().removeItem(ic.itemId);
			}
		}
		for (int i = 0; i < items.size(); i++) {
			scenario.getGravepack().addItem(items.get(i));
		}
		if (xp > 0) {
			ctx.getNotificationsManager().showNotification("You gain %1 xp".replace("%1", String.valueOf(xp)), GS.NOTIFICATION_SHORT_TIME);
			ArrayList<Entity> team = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
			// Integer division splits the xp evenly and drops the remainder, so 100 xp over 3
			// units gives each unit 33.
			int singleXp = xp / team.size();
			for (int i = 0; i < team.size(); i++) {
				ExUnit unit = (ExUnit) team.get(i);
				unit.addXp(singleXp);
			}
		}
		if (gold > 0) {
			ctx.getNotificationsManager().showNotification("You gain %1 gold".replace("%1", String.valueOf(gold)), GS.NOTIFICATION_SHORT_TIME);
			scenario.getBackpack().changeGold(gold);
		}
		if (neededGold > 0) {
			scenario.getBackpack().changeGold(-neededGold);
		}
		// Non-repeatable quests join the finished list, which makes isReady reject them from then
		// on.
		if (!repeatable) {
			scenario.finishQuest(id);
		}
		if (questLog != null) {
			scenario.addQuestLog(id, questLog);
		}
		// The log entries of prerequisite quests are removed, leaving this quest's own entry.
		if (!neededQuests.isEmpty()) {
			for (int i = 0; i < neededQuests.size(); i++) {
				scenario.removeQuestLog(neededQuests.get(i));
			}
		}
		for (int i = 0; i < createEntities.size(); i++) {
			// Picks one of the first eight Direction values at random for each spawned entity.
			scenario.createEntity(createEntities.get(i), Direction.values()[RandomGenerator.nextInt(8)]);
		}
		if (!killEntities.isEmpty()) {
			// Kills by setting life to zero on every entity whose id is listed.
			ArrayList<Entity> entities = ctx.getEntityManager().getAllEntities();
			for (int i = 0; i < entities.size(); i++) {
				if (killEntities.contains(entities.get(i).getId())) {
					entities.get(i).setLife(0);
				}
			}
		}
		if (notification != null) {
			ctx.getNotificationsManager().showNotification(notification, GS.NOTIFICATION_LONG_TIME);
		}
		if (!changeFactors.isEmpty()) {
			ArrayList<Entity> team = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
			for (Map.Entry<FactorType, Integer> entry : changeFactors.entrySet()) {
				for (int i = 0; i < team.size(); i++) {
					team.get(i).changeFactor(entry.getKey(), entry.getValue());				
				}
			}
		}
		// Reports the quest as a successful game end, keyed by its id.
		ctx.getAnalytics().trackGameEnd(true, String.valueOf(id));
		if (resetFactors) {
			ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			for (int i = 0; i < entities.size(); i++) {
				// The values restored below are copied from the factors of the entity the manager
				// returns for this same id.
				HashMap<FactorType, Integer> factors = entities.get(i).getFactors();
				HashMap<FactorType, Integer> defaultFactors = ctx.getEntityManager().getEntity(entities.get(i).getId()).getFactors();
				factors.put(FactorType.DAMAGE, defaultFactors.get(FactorType.DAMAGE));
				factors.put(SpecificFactors.DEXTERITY, defaultFactors.get(SpecificFactors.DEXTERITY));
				if (factors.containsKey(SpecificFactors.MAX_MANA)) {
					factors.put(SpecificFactors.MAX_MANA, defaultFactors.get(SpecificFactors.MAX_MANA));
					factors.put(SpecificFactors.MANA, defaultFactors.get(SpecificFactors.MANA));
				}
				// Grants two level points per level above the default, so level 5 against a
				// default of 2 gives 6 points. Max life is then recalculated from the reset
				// factors, and life is refilled to it.
				int levelDelta = factors.get(SpecificFactors.LEVEL) - defaultFactors.get(SpecificFactors.LEVEL);
				factors.put(SpecificFactors.LEVEL_POINTS, levelDelta * 2);
				int maxLife = ExUnit.calculateMaxLife(ctx,entities.get(i).getId(), factors);
				factors.put(FactorType.MAX_LIFE, maxLife);
				factors.put(FactorType.LIFE, maxLife);
			}
		}
		if (teleport != null) {
			// The teleport text has four dot-separated parts. The first two, joined again, form
			// the level name, and the last two are the x and y position, so a.b.10.20 loads level
			// a.b at (10, 20).
			String[] points = teleport.split("\\.");
			V2d pos = new V2d(Integer.valueOf(points[2]), Integer.valueOf(points[3]));
			ctx.getGameController().loadLevel(points[0] + "." + points[1], new SpecificLevelParameters(ctx, pos, null));
		}
	}

	public void setJoinTeam(ArrayList<Integer> unitItems) {
		this.joinTeam = true;
		this.joinUnitItems = unitItems;
	}
	
	public void setAttack() {
		this.attack = true;
	}

	/**
	 * Returns false if the quest is already finished, any prerequisite is unfinished or gold is
	 * short. Otherwise every count in both item lists must be met, the leaveTeam unit must be in
	 * the team, and, when a level is needed, at least one team unit must reach it.
	 */
	public boolean isReady(Scenario scenario) {
		boolean ready = true;
		if (scenario.getFinishedQuests().contains(id)) {
			ready = false;
		} else {
			if (!scenario.getFinishedQuests().containsAll(neededQuests)) {
				ready = false;
			} else {
				if (neededGold > scenario.getBackpack().getGold()) {
					ready = false;
				} else {
					for (int i = 0; i < neededItems.size(); i++) {
						ItemCount ic = neededItems.get(i);
						if (ic.count > scenario.getBackpack().countItem(ic.itemId)) {
							ready = false;
							break;
						}
					}
					for (int i = 0; i < neededItemsReturn.size(); i++) {
						ItemCount ic = neededItemsReturn.get(i);
						if (ic.count > scenario.getBackpack().countItem(ic.itemId)) {
							ready = false;
							break;
						}
					}
					if (leaveTeam != -1) {
						ArrayList<Entity> entities = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
						boolean ok = false;
						for (int i = 0; i < entities.size(); i++) {
							if (entities.get(i).getId() == leaveTeam) {
								ok = true;
								break;
							}
						}
						if (!ok) {
							ready = false;
						}
					}
					if (neededLevel != -1) {
						ArrayList<Entity> entities = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
						boolean ok = false;
						for (int i = 0; i < entities.size(); i++) {
							if (entities.get(i).getFactor(SpecificFactors.LEVEL) >= neededLevel) {
								ok = true;
								break;
							}
						}
						if (!ok) {
							ready = false;
						}
					}
				}
			}
		}
		return ready;
	}

	public void addNeededItem(Integer id, int count) {
		neededItems.add(new ItemCount(id, count));
	}

	public void addNeededItemReturn(Integer id, int count) {
		neededItemsReturn.add(new ItemCount(id, count));
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
	
	public void setNeededGold(int neededGold) {
		this.neededGold = neededGold;
	}

	public void addNeededQuest(int id) {
		neededQuests.add(id);
	}

	public void addItem(int id) {
		items.add(id);
	}

	public void setQuestLog(String questLog) {
		this.questLog = questLog;
	}

	private void setLeaveTeam(int id) {
		this.leaveTeam = id;
	}

	/**
	 * Reads quests/<questFile> line by line, skipping empty lines and splitting the rest on single
	 * spaces. The first word picks a directive, which applies to the quest opened by the latest id
	 * line, so every other directive must come after an id line. Unknown words are ignored. An
	 * asset that cannot be opened gives an empty list, and an IOException ends reading with the
	 * quests parsed so far.
	 */
	public static ArrayList<Quest> readQuests(Entity unit, String questFile, EntityManager entityManager, FilesManager filesManager) {
		ArrayList<Quest> quests = new ArrayList<Quest>();
		BufferedReader br = null;
		try {
			InputStream stream = filesManager.openAssetsInputStream("quests/" + questFile);
			if (stream != null) {
				br = new BufferedReader(new InputStreamReader(stream));
				String line;
				Quest quest = null;
				while ((line = br.readLine()) != null) {
					if (line.length() > 0) {
						String[] fields = line.split(" ");
						if (fields.length != 0) {
							// Always null, so each new quest starts without an NPC name until an
							// npc_name line sets one.
							String npcName = null;
							if (fields[0].equals("id")) {
								int id = Integer.valueOf(fields[1]);
								quest = new Quest(unit, id, entityManager);
								quests.add(quest);
								quest.setNpcName(npcName);
							} else if (fields[0].equals("npc_name")) {
								quest.setNpcName(fields[1]);
							} else if (fields[0].equals("finish")) {
								quest.addNeededQuest(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("needed_item")) {
								// The count defaults to one when the line has no third field.
								int count = 1;
								if (fields.length > 2) {
									count = Integer.valueOf(fields[2]);
								}
								quest.addNeededItem(Integer.valueOf(fields[1]), count);
							} else if (fields[0].equals("needed_item_return")) {
								int count = 1;
								if (fields.length > 2) {
									count = Integer.valueOf(fields[2]);
								}
								quest.addNeededItemReturn(Integer.valueOf(fields[1]), count);
							} else if (fields[0].equals("item")) {
								quest.addItem(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("chat_npc")) {
								// The dialogue text is the whole line with the keyword prefix
								// removed, so spaces inside the text are kept.
								quest.addSentence(false, line.replace("chat_npc ", ""));
							} else if (fields[0].equals("chat_me")) {
								quest.addSentence(true, line.replace("chat_me ", ""));
							} else if (fields[0].equals("jointeam")) {
								// Takes optional colon-separated item ids: jointeam 4:9 gives the
								// recruit items 4 and 9, and a bare jointeam gives none.
								ArrayList<Integer> unitItems = new ArrayList<Integer>();
								if (fields.length > 1) {
									String[] items = fields[1].split(":");
									for (int i = 0; i < items.length; i++) {
										unitItems.add(Integer.valueOf(items[i]));
									}									
								}
								quest.setJoinTeam(unitItems);
							} else if (fields[0].equals("xp")) {
								quest.setXp(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("gold")) {
								quest.setGold(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("needed_gold")) {
								quest.setNeededGold(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("quest_log")) {
								quest.setQuestLog(line.replace("quest_log ", ""));
							} else if (fields[0].equals("leaveteam")) {
								quest.setLeaveTeam(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("create")) {
								quest.addCreateEntity(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("teleport")) {
								quest.setTeleport(fields[1]);
							} else if (fields[0].equals("kill")) {
								quest.addKill(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("change_texture")) {
								quest.setChangeTexture(Integer.valueOf(fields[1]));
							} else if (fields[0].equals("notification")) {
								quest.setNotification(line.replace("notification ", ""));
							} else if (fields[0].equals("attack")) {
								quest.setAttack();
							} else if (fields[0].equals("repeatable")) {
								quest.setRepeatable();
							} else if (fields[0].equals("change_factor")) {
								// A change_factor line without a value is skipped.
								if (fields.length > 2) {
									FactorType factorType = FactorType.getFactor(fields[1]);
									int value = Integer.valueOf(fields[2]);
									quest.changeFactors.put(factorType, value);
								}
							} else if (fields[0].equals("reset_factors")) {
								quest.resetFactors = true;
							} else if (fields[0].equals("needed_level")) {
								quest.setNeededLevel(Integer.valueOf(fields[1]));
							}
						}
					}
				}
			}
		} catch (IOException ioe) {

		} finally {
			// Closes the reader whether or not parsing succeeded.
			IOUtil.closeQuietly(br);
		}
		return quests;
	}

	private void setNeededLevel(int level) {
		this.neededLevel = level;
	}

	private void setNpcName(String name) {
		this.npcName = name;
	}

	public String getNpcName() {
		return npcName;
	}

	private void setRepeatable() {
		this.repeatable = true;
	}

	private void setNotification(String notification) {
		this.notification = notification;
	}

	private void setChangeTexture(int textureId) {
		this.textureId = textureId;
	}

	private void addKill(int id) {
		killEntities.add(id);
	}

	private void setTeleport(String teleport) {
		this.teleport = teleport;
	}

	public int getTextureId() {
		return textureId;
	}

	public boolean hasTeleport() {
		return teleport != null;
	}


}
