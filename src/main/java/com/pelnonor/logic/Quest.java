/*
 * Stores one quest definition: quest, item, gold, level and follower requirements, rewards in
 * gold, xp and items, dialogue and texts per locale, and flags and targets for effects such as
 * team changes, teleporting or factor changes. A quest is built by add and set calls after
 * construction and then read through getters, which return the stored lists and maps themselves.
 * Localised lookups fall back to LogicGS.DEFAULT_LANG when the requested locale has no entry.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.FactorType;

import java.util.ArrayList;
import java.util.HashMap;

public class Quest
{
  /**
   * The id lists keep every added value in call order, duplicates included, since the add methods
   * append without checks.
   */
  private ArrayList<Integer> neededQuests = new ArrayList<>();
  private ArrayList<Integer> neededAnyQuests = new ArrayList<>();
  private ArrayList<Integer> neededQuestsNotFinish = new ArrayList<>();
  private ArrayList<ItemCount> neededItems = new ArrayList<>();
  private ArrayList<ItemCount> neededItemsReturn = new ArrayList<>();
  /**
   * One item per weapon type; addClassItem replaces an earlier entry for the same type.
   */
  private HashMap<WeaponType, Integer> classItems = new HashMap<>();
  private int gold;
  private ArrayList<Integer> items;
  /**
   * Per locale, the sentences stay in the order addSentence added them.
   */
  private HashMap<java.util.Locale, ArrayList<Sentence>> sentences = new HashMap<>();
  private ArrayList<Integer> createEntities = new ArrayList<>();
  private ArrayList<Integer> killEntities = new ArrayList<>();
  private int neededGold;
  private int xp;
  /**
   * -1 here and in the int settings below is what the getters report when never set; gold, xp and
   * neededGold default to 0 instead.
   */
  private int leaveTeam = -1;
  private String npcName;
  private HashMap<java.util.Locale, String> questLog = new HashMap<>();
  private HashMap<java.util.Locale, String> notification = new HashMap<>();
  private String crafting;
  private HashMap<FactorType, Integer> changeFactors = new HashMap<>();
  
  /**
   * Flags set by no-argument setters can only be switched on; nothing in this class turns them off
   * again.
   */
  private boolean remove;
  private boolean attack;
  
  private boolean repeatable = false;
  
  private boolean resetFactors = false;
  
  private int neededLevel = -1;
  
  private int neededFollower = -1;
  
  private int follow = -1;
  private String teleport;
  private int id;
  private boolean joinTeam;
  /**
   * Null until setJoinTeamItems is called, so callers of getJoinTeamItems must handle null.
   */
  private ArrayList<Integer> joinTeamItems;
  private boolean onlyMMO = false;
  
  private boolean onlyRpg = false;
  
  private boolean textureChange = false;
  
  private int neededQuest = -1;
  
  /**
   * Only the id is kept; everything else is added afterwards through the add and set methods.
   */
  public Quest(int id, EntityManager em)
  {
    this.id = id;
    items = new ArrayList<>();
  }
  
  /**
   * Package-private, so only code in this package adds dialogue; the locale's list is created on
   * first use and then appended to.
   */
  void addSentence(boolean isHero, String text, java.util.Locale language) { if (!sentences.containsKey(language)) {
      sentences.put(language, new ArrayList<>());
    }
    sentences.get(language).add(new Sentence(isHero, text));
  }
  
  /**
   * Falls back to the default locale's list when the requested one has none, and returns null if
   * that is missing too.
   */
  public ArrayList<Sentence> getSentences(java.util.Locale language) {
    ArrayList<Sentence> result = sentences.get(language);
    if (result == null) {
      result = sentences.get(LogicGS.DEFAULT_LANG);
    }
    return result;
  }
  
  public void addCreateEntity(int id) {
    createEntities.add(Integer.valueOf(id));
  }
  
  public ArrayList<Integer> getCreateEntities() {
    return createEntities;
  }
  
  public void setRemove() {
    remove = true;
  }
  
  public boolean hasRemove() {
    return remove;
  }
  
  public void setAttack() {
    attack = true;
  }
  
  /**
   * Each call appends a separate entry, so adding the same item twice gives two entries, not a
   * summed count; a null item throws when unboxed.
   */
  public void addNeededItem(Integer item, int count) {
    neededItems.add(new ItemCount(item.intValue(), count));
  }
  
  public ArrayList<ItemCount> getNeededItems() {
    return neededItems;
  }
  
  public void addNeededItemReturn(Integer item, int count) {
    neededItemsReturn.add(new ItemCount(item.intValue(), count));
  }
  
  public ArrayList<ItemCount> getNeededItemsReturn() {
    return neededItemsReturn;
  }
  
  public void setXp(int xp) {
    this.xp = xp;
  }
  
  public int getXp() {
    return xp;
  }
  
  public void setGold(int gold) {
    this.gold = gold;
  }
  
  public int getGold() {
    return gold;
  }
  
  public void setNeededGold(int neededGold) {
    this.neededGold = neededGold;
  }
  
  public int getNeededGold() {
    return neededGold;
  }
  
  public void addNeededQuest(int neededQuest) {
    neededQuests.add(Integer.valueOf(neededQuest));
  }
  
  public ArrayList<Integer> getNeededQuest() {
    return neededQuests;
  }
  
  public void addNeededAnyQuest(int id) {
    neededAnyQuests.add(Integer.valueOf(id));
  }
  
  public ArrayList<Integer> getNeededAnyQuest() {
    return neededAnyQuests;
  }
  
  public void addItem(int item) {
    items.add(Integer.valueOf(item));
  }
  
  public ArrayList<Integer> getItems() {
    return items;
  }
  
  public void addClassItem(WeaponType wt, int item) {
    classItems.put(wt, Integer.valueOf(item));
  }
  
  /**
   * Null when no item was registered for that weapon type.
   */
  public Integer getClassItem(WeaponType wt) {
    return classItems.get(wt);
  }
  
  public void setQuestLog(String questLogStr, java.util.Locale language) {
    questLog.put(language, questLogStr);
  }
  
  public void setLeaveTeam(int leaveTeam) {
    this.leaveTeam = leaveTeam;
  }
  
  public int getLeaveTeam() {
    return leaveTeam;
  }
  
  public void setNeededFollower(int neededFollower) {
    this.neededFollower = neededFollower;
  }
  
  public int getNeededFollower() {
    return neededFollower;
  }
  
  public void setFollow(int follow) {
    this.follow = follow;
  }
  
  public int getFollow() {
    return follow;
  }
  
  public void setCrafting(String crafting) {
    this.crafting = crafting;
  }
  
  public String getCrafting() {
    return crafting;
  }
  
  public void setNeededLevel(int level) {
    neededLevel = level;
  }
  
  public int getNeededLevel() {
    return neededLevel;
  }
  
  public void setNpcName(String npcName) {
    this.npcName = npcName;
  }
  
  public String getNpcName() {
    return npcName;
  }
  
  public void setRepeatable() {
    repeatable = true;
  }
  
  public boolean isRepeatable() {
    return repeatable;
  }
  
  public void setNotification(String notification, java.util.Locale language) {
    this.notification.put(language, notification);
  }
  
  /**
   * Null when no notification exists in any locale; otherwise the requested locale's text or the
   * default locale's, which is still null if only other locales were set.
   */
  public String getNotification(java.util.Locale language) {
    String result;
    if (!notification.isEmpty()) {
      result =  notification.get(language);
      if (result == null) {
        result =  notification.get(LogicGS.DEFAULT_LANG);
      }
    }
    else {
      result = null;
    }
    return result;
  }
  
  public void addKill(int type) {
    killEntities.add(Integer.valueOf(type));
  }
  
  public ArrayList<Integer> getKills() {
    return killEntities;
  }
  
  public void setTeleport(String teleport) {
    this.teleport = teleport;
  }
  
  public String getTeleport() {
    return teleport;
  }
  
  public boolean isResetFactors() {
    return resetFactors;
  }
  
  public void setResetFactors(boolean resetFactors) {
    this.resetFactors = resetFactors;
  }
  
  public HashMap<FactorType, Integer> getChangeFactors() {
    return changeFactors;
  }
  
  /**
   * Keeps the given map itself, so later changes through either reference affect this quest.
   */
  public void setChangeFactors(HashMap<FactorType, Integer> changeFactors) {
    this.changeFactors = changeFactors;
  }
  
  public void setJoinTeam() {
    joinTeam = true;
  }
  
  public boolean hasJoinTeam() {
    return joinTeam;
  }
  
  /**
   * Same lookup as getNotification: null without any log text, otherwise the requested locale,
   * then the default one.
   */
  public String getLog(java.util.Locale language) {
    String result;
    if (!questLog.isEmpty()) {
      result =  questLog.get(language);
      if (result == null) {
        result =  questLog.get(LogicGS.DEFAULT_LANG);
      }
    }
    else {
      result = null;
    }
    return result;
  }
  
  public int getId() {
    return id;
  }
  
  public boolean hasAttack() {
    return attack;
  }
  
  public void setJoinTeamItems(ArrayList<Integer> joinTeamItems) {
    this.joinTeamItems = joinTeamItems;
  }
  
  public ArrayList<Integer> getJoinTeamItems() {
    return joinTeamItems;
  }
  
  public void setOnlyMMO() {
    onlyMMO = true;
  }
  
  public boolean isOnlyMMO() {
    return onlyMMO;
  }
  
  public void setOnlyRpg() {
    onlyRpg = true;
  }
  
  public boolean isOnlyRpg() {
    return onlyRpg;
  }
  
  public boolean hasTextureChange() {
    return textureChange;
  }
  
  public void setChangeTexture() {
    textureChange = true;
  }
  
  public void addNeededQuestNotFinish(int neededQuest) {
    neededQuestsNotFinish.add(Integer.valueOf(neededQuest));
  }
  
  public ArrayList<Integer> getNeededQuestsNotFinish() {
    return neededQuestsNotFinish;
  }
}
