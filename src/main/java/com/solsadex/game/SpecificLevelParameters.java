/*
 * Captures a snapshot of party and progress data: unit ids with their factors and item ids,
 * backpack items, quests, quest log, gold, opened chests, unique items and entities, position and
 * game speed. One constructor takes a live game context and needs fill(scenario) before most
 * getters return data. The other takes every value already loaded and never uses a context.
 * Getters hand out the stored collections themselves, so a caller's changes show up in this
 * object.
 */
package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecificLevelParameters extends LevelParameters {
    private double gameSpeed;

    private GameContext ctx;
    private V2d position;
    private ArrayList<Integer> teamIds;
    private HashMap<Integer, HashMap<FactorType, Integer>> factors;
    private HashMap<Integer, ArrayList<Integer>> items;
    private ArrayList<Integer> backpackItems;
    private ArrayList<Integer> finishedQuests;
    private ArrayList<Integer> uniqueItems;
    private HashMap<Integer, String> questLog;
    private long gold;
    private ArrayList<String> openedChests;
    private ArrayList<Integer> uniqueEntities;
    private ArrayList<Integer> droppedItems;

    /**
     * Only position, context and dropped items are set here, and gameSpeed starts at 1. teamIds,
     * factors, items and the scenario fields stay null until fill runs.
     */
    public SpecificLevelParameters(GameContext ctx, V2d position, ArrayList<Integer> droppedItems) {
        super(1);
        this.gameSpeed = 1;
        this.ctx = ctx;
        this.position = position;
        this.droppedItems = droppedItems;
    }

    /**
     * Restores from stored values; ctx and droppedItems stay null, so fill cannot work on an
     * object built this way. currentGold is an int widened into the long gold field.
     */
    public SpecificLevelParameters(V2d position, ArrayList<Integer> teamIds, HashMap<Integer, HashMap<FactorType, Integer>> factors,
                                   HashMap<Integer, ArrayList<Integer>> items, ArrayList<Integer> backpackItems,
                                   ArrayList<Integer> finishedQuests, ArrayList<Integer> uniqueItems, HashMap<Integer, String> questLog,
                                   ArrayList<String> openedChests, ArrayList<Integer> uniqueEntities, int currentGold) {
        super(0);
        this.gameSpeed = 1;
        this.position = position;
        this.teamIds = teamIds;
        this.factors = factors;
        this.items = items;
        this.backpackItems = backpackItems;
        this.finishedQuests = finishedQuests;
        this.uniqueItems = uniqueItems;
        this.questLog = questLog;
        this.openedChests = openedChests;
        this.uniqueEntities = uniqueEntities;
        this.gold = currentGold;
    }

    public void fill(Scenario scenario) {
        // Speed is read from the task executor when fill runs, replacing the starting value of 1.
        this.gameSpeed = ctx.getTaskExecutor().getSpeed();
        // Fresh collections on each call, so calling fill again replaces the previous snapshot
        // instead of appending to it.
        this.teamIds = new ArrayList<>();
        this.factors = new HashMap<>();
        this.items = new HashMap<>();
        this.backpackItems = new ArrayList<>();

        ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
        for (int i = 0; i < entities.size(); i++) {
            // Every MY_UNIT entity is cast to ExUnit; an entity of another class would throw
            // ClassCastException here.
            ExUnit u = (ExUnit) entities.get(i);
            int id = u.getId();

            this.teamIds.add(id);
            // The factors map is stored exactly as getFactors returns it, while item ids are
            // copied into a new list for each unit.
            this.factors.put(id, u.getFactors());
            ArrayList<Integer> it = new ArrayList<>();
            for (Item item : u.getItems().values())
                it.add(item.getId());
            this.items.put(id, it);
        }

        // These scenario values are kept exactly as the getters return them, with no copy made
        // here.
        this.finishedQuests = scenario.getFinishedQuests();
        this.uniqueItems = scenario.getUniqueItems();
        this.questLog = scenario.getQuestLog();
        this.gold = scenario.getBackpack().getGold();
        this.openedChests = scenario.getOpenedChests();
        this.uniqueEntities = scenario.getUniqueEntities();
        // Backpack item ids are copied one by one into this object's own list, so later changes to
        // the list the backpack returned do not reach the snapshot.
        ArrayList<Integer> backpackItems = scenario.getBackpack().getItems();
        for (int i = 0; i < backpackItems.size(); i++) {
            this.backpackItems.add(backpackItems.get(i));
        }
    }

    public V2d getPosition() {
        return position;
    }

    public ArrayList<Integer> getTeamIds() {
        return teamIds;
    }

    public HashMap<Integer, HashMap<FactorType, Integer>> getFactors() {
        return factors;
    }

    public ArrayList<Integer> getFinishedQuests() {
        return finishedQuests;
    }

    public long getGold() {
        return gold;
    }

    public HashMap<Integer, ArrayList<Integer>> getItems() {
        return items;
    }

    public ArrayList<Integer> getBackpackItems() {
        return backpackItems;
    }

    public ArrayList<Integer> getUniqueItems() {
        return uniqueItems;
    }

    public double getSpeed() {
        return gameSpeed;
    }

    public HashMap<Integer, String> getQuestLog() {
        return questLog;
    }

    public ArrayList<String> getOpenedChests() {
        return openedChests;
    }

    public ArrayList<Integer> getUniqueEntities() {
        return uniqueEntities;
    }

    public ArrayList<Integer> getDroppedItems() {
        return droppedItems;
    }


}
