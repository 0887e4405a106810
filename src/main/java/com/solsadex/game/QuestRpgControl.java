/*
 * Applies the results of completing a quest to the running scenario, and tests whether a quest can
 * be completed now. finish changes team membership, inventories, gold, the quest log, entity
 * factors and notifications in a fixed order, then refreshes quest readiness and may teleport.
 * isReady runs a chain of checks and returns false at the first requirement that is not met.
 * getFollowers picks out player units whose JOINED factor is 2, and isReady uses it for the
 * follower requirement. All three methods are static and read and write state only through
 * Scenario and GameContext.
 */
package com.solsadex.game;

import com.pelnonor.logic.ItemCount;
import com.pelnonor.logic.Quest;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestRpgControl {

    /**
     * entity is the unit tied to the quest; it is cast to ExUnit for join-team and attack quests.
     * Team changes run first, so the later MY_UNIT lookups for XP, factor changes and class items
     * already include units that just joined and leave out a unit that just left.
     */
    public static void finish(Scenario scenario, GameContext gameContext, Quest quest, Entity entity) {

        if (quest.hasJoinTeam()) {
            ExUnit eu = (ExUnit)entity;
            eu.changeType(EntityTypeDefinitions.MY_UNIT);
            scenario.selectAllMyEntities();
            // With join items the unit receives each listed item and JOINED is left unset;
            // otherwise JOINED becomes 2, which makes getFollowers count the unit as a follower.
            if (quest.getJoinTeamItems().size() > 0) {
                for (int i=0; i<quest.getJoinTeamItems().size(); i++) {
                    eu.setItem(scenario.getItemManager().createItemById(quest.getJoinTeamItems().get(i)));
                }
            } else {
                eu.setFactor(SpecificFactors.JOINED, 2);
            }
            eu.setFactor(SpecificFactors.SPEED, 10);
            scenario.refreshSelectAllButton();
            // Capacity is recomputed from the gravepack because the team has changed size.
            scenario.getBackpack().updateCapacity(scenario.getGravepack());
            scenario.selectAllMyEntities();
        }
        if (quest.getFollow() != -1) {
            ArrayList<Entity> list = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            V2d position = null;
            // Without a quest entity the spawn point is the first player unit's position, so at
            // least one MY_UNIT must exist.
            if (entity != null) {
                position = new V2d(entity.getPosition());
            } else {
                position = list.get(0).getPosition();
            }
            // The spawned unit gets the same JOINED 2 and SPEED 10 settings as a unit that joins
            // without items.
            ExUnit eu = ((ExUnit)scenario.createEntity(quest.getFollow(), position));
            eu.changeType(EntityTypeDefinitions.MY_UNIT);
            eu.setFactor(SpecificFactors.JOINED, 2);
            eu.setFactor(SpecificFactors.SPEED, 10);
            scenario.selectAllMyEntities();
        }
        if (quest.hasAttack()) {
            ((ExUnit)entity).changeType(EntityTypeDefinitions.ENEMY_UNIT);
        }
        if (quest.getLeaveTeam() != -1) {
            ArrayList<Entity> list = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            // Only the first unit whose id matches becomes an NPC.
            for (int i=0; i<list.size(); i++) {
                if (list.get(i).getId() == quest.getLeaveTeam()) {
                    ((ExUnit)list.get(i)).changeType(EntityTypeDefinitions.NPC_UNIT);
                    scenario.getBackpack().updateCapacity(scenario.getGravepack());
                    break;
                }
            }
        }
        // removeItem is called once per unit of count: an entry with count 3 causes three removals
        // from the backpack, while rewards go to the gravepack.
        for (int i=0; i<quest.getNeededItems().size(); i++) {
            ItemCount ic = quest.getNeededItems().get(i);
            for (int j=0; j<ic.count; j++) {
                scenario.getBackpack().removeItem(ic.itemId);
            }
        }
        for (int i=0; i<quest.getItems().size(); i++) {
            scenario.getGravepack().addItem(quest.getItems().get(i));
        }
        if (quest.getXp() > 0) {
            // The "%1" placeholder in the localized text is replaced by the amount.
            String message = gameContext.getNotificationsManager().getString("GAIN_XP").replace("%1", String.valueOf(quest.getXp()));
            gameContext.getNotificationsManager().showNotification(message, GS.NOTIFICATION_SHORT_TIME);
            ArrayList<Entity> list = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            // Every player unit receives the full XP amount, not a share of it.
            for (int i=0; i<list.size(); i++) {
                ((ExUnit)list.get(i)).addXp(quest.getXp());
            }
        }
        if (quest.getGold() > 0) {
            String message = gameContext.getNotificationsManager().getString("GAIN_GOLD").replace("%1", String.valueOf(quest.getGold()));
            gameContext.getNotificationsManager().showNotification(message, GS.NOTIFICATION_SHORT_TIME);
            scenario.getBackpack().changeGold(quest.getGold());
        }
        // The reward is added before the cost is taken, so gold 50 with needed gold 20 gives a net
        // change of +30.
        if (quest.getNeededGold() > 0) {
            scenario.getBackpack().changeGold(-quest.getNeededGold());
        }
        // Repeatable quests are never added to the finished set, so the finished check in isReady
        // does not block them.
        if (!quest.isRepeatable()) {
            scenario.finishQuest(quest.getId());
        }

        String log = quest.getLog(scenario.getLang());
        if (log != null) {
            scenario.addQuestLog(quest.getId(), log);
        }
        // Finishing the quest removes the log entries of its prerequisite quests.
        if (!quest.getNeededQuest().isEmpty()) {
            for(int i=0; i<quest.getNeededQuest().size(); i++) {
                scenario.removeQuestLog(quest.getNeededQuest().get(i));
            }
        }
        if (!quest.getNeededAnyQuest().isEmpty()) {
            for(int i=0; i<quest.getNeededAnyQuest().size(); i++) {
                scenario.removeQuestLog(quest.getNeededAnyQuest().get(i));
            }
        }

        for (int i=0; i<quest.getCreateEntities().size(); i++) {
            // Each created entity faces a Direction chosen by RandomGenerator.nextInt(8).
            scenario.createEntity(quest.getCreateEntities().get(i), Direction.values()[RandomGenerator.nextInt(8)]);
        }
        if (!quest.getKills().isEmpty()) {
            // Kills are matched by id against every entity, not only player units, and each match
            // has its life set to 0.
            ArrayList<Entity> list = gameContext.getEntityManager().getAllEntities();
            for (int i=0; i<list.size(); i++) {
                if (quest.getKills().contains(list.get(i).getId())) {
                    list.get(i).setLife(0);
                }
            }
        }

        String not = quest.getNotification(scenario.getLang());
        if (not != null) {
            gameContext.getNotificationsManager().showNotification(not, GS.NOTIFICATION_LONG_TIME);
        }

        if (!quest.getChangeFactors().isEmpty()) {
            ArrayList<Entity> list = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            // Each factor delta is applied to every player unit.
            for (Map.Entry<FactorType, Integer> entry : quest.getChangeFactors().entrySet()) {
                for (int i=0; i<list.size(); i++) {
                    list.get(i).changeFactor(entry.getKey(), entry.getValue());
                }
            }
        }

        // When a quest is finished, you get the class item specific
        ArrayList<Entity> list = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
        // Only the unit with id 13 and units whose JOINED is 1 qualify; each one adds one item
        // chosen by its weapon type, and a null lookup adds nothing.
        for (int i=0; i<list.size(); i++) {
            Entity en = list.get(i);
            if (en.getId() == 13) {
                Integer itemId = quest.getClassItem(((ExUnit)en).getWeaponType());
                if (itemId != null) {
                    scenario.getGravepack().addItem(itemId);
                }
            } else if (en.hasFactor(SpecificFactors.JOINED) && en.getFactor(SpecificFactors.JOINED) == 1) {
                Integer itemId = quest.getClassItem(((ExUnit)en).getWeaponType());
                if (itemId != null) {
                    scenario.getGravepack().addItem(itemId);
                }
            }
        }

        // The quest id is reported as a game end with the flag true.
        gameContext.getAnalytics().trackGameEnd(true, String.valueOf(quest.getId()));

        // Reset factors
        if (quest.isResetFactors()) {
            ArrayList<Entity> hero = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            for (int i = 0; i < hero.size(); i++) {
                Entity en = hero.get(i);
                // Uses the same qualifying units as the class-item loop; all other units are
                // skipped.
                if (en.getId() == 13) {

                } else if (en.hasFactor(SpecificFactors.JOINED) && en.getFactor(SpecificFactors.JOINED) == 1) {
                } else {
                    continue;
                }

                // factors is the unit's own map and is edited in place; the reference values come
                // from the entity manager's getEntity for the same id.
                HashMap<FactorType, Integer> factors = hero.get(i).getFactors();
                HashMap<FactorType, Integer> originalFactors = gameContext.getEntityManager().getEntity(hero.get(i).getId()).getFactors();
                // LEVEL drops by one before level points are derived from it.
                factors.put(SpecificFactors.LEVEL, factors.get(SpecificFactors.LEVEL)-1);
                factors.put(FactorType.DAMAGE, originalFactors.get(FactorType.DAMAGE));
                factors.put(SpecificFactors.ARMOR, originalFactors.get(SpecificFactors.ARMOR));
                factors.put(SpecificFactors.DEXTERITY, originalFactors.get(SpecificFactors.DEXTERITY));
                if (factors.containsKey(SpecificFactors.MAX_MANA)) {
                    factors.put(SpecificFactors.MAX_MANA, originalFactors.get(SpecificFactors.MAX_MANA));
                    factors.put(SpecificFactors.MANA, originalFactors.get(SpecificFactors.MANA));
                }
                // If LEVEL is 5 after the decrement and the looked-up LEVEL is 1, LEVEL_POINTS
                // becomes (5-1)*2 = 8.
                int levelPoints = factors.get(SpecificFactors.LEVEL)-originalFactors.get(SpecificFactors.LEVEL);
                factors.put(SpecificFactors.LEVEL_POINTS, levelPoints*2);
                // Max life is recomputed from the adjusted factors, and life is refilled to that
                // value.
                int life = ExUnit.calculateMaxLife(gameContext, hero.get(i).getId(), factors);
                factors.put(FactorType.MAX_LIFE, life);
                factors.put(FactorType.LIFE, life);
            }
        }

        // The crafting screen opens with a list holding only this quest's crafting entry.
        if (quest.getCrafting() != null) {
            ArrayList<String> craftingList = new ArrayList<String>();
            craftingList.add(quest.getCrafting());
            scenario.openCrafting(craftingList);
        }

        // Readiness is refreshed after all changes and before any teleport; no teleport happens
        // when the value is null or "vertical".
        scenario.updateAllQuestReady();
        if (quest.getTeleport() != null && !quest.getTeleport().equals("vertical")) {
            scenario.teleport(quest.getTeleport());
        }
    }

    /**
     * Builds a new list on each call, holding only units whose JOINED factor equals 2; the list is
     * empty if there are none.
     */
    public static ArrayList<Entity> getFollowers(GameContext gameContext) {
        ArrayList<Entity> list = gameContext.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
        ArrayList<Entity> followers = new ArrayList<Entity>();
        for (int i=0; i<list.size(); i++) {
            Entity en = list.get(i);
            if (en.hasFactor(SpecificFactors.JOINED) && en.getFactor(SpecificFactors.JOINED) == 2) {
                followers.add(en);
            }
        }
        return followers;
    }

    /**
     * Returns false at the first requirement that fails and true only if every check passes.
     */
    public static boolean isReady(Scenario scenario, Quest quest, Entity entity) {
        // Check if the quest is for mmo
        if (quest.isOnlyMMO()) {
            return false;
        }
        // Check if the quest is already finished and non repeatable
        if (scenario.getFinishedQuests().contains(quest.getId())) {
            return false;
        }
        // Check if there's needed quest
        if (!scenario.getFinishedQuests().containsAll(quest.getNeededQuest())) {
            return false;
        }
        // Quests in both needed lists must be in the finished set; an empty list always passes.
        if (!scenario.getFinishedQuests().containsAll(quest.getNeededQuestsNotFinish())) {
            return false;
        }
        // Check if there's needed quest any
        if (quest.getNeededAnyQuest().size() > 0) {
            boolean isNeededAll = false;
            for (int i=0; i<quest.getNeededAnyQuest().size(); i++) {
                if (scenario.getFinishedQuests().contains(quest.getNeededAnyQuest().get(i))) {
                    isNeededAll = true;
                    break;
                }
            }
            if (!isNeededAll) {
                return false;
            }
        }
        // Check if there is gold
        if (quest.getNeededGold() > scenario.getBackpack().getGold()) {
            return false;
        }
        // Check if there are needed Items
        for (int i=0; i<quest.getNeededItems().size(); i++) {
            ItemCount itemCount = quest.getNeededItems().get(i);
            if (itemCount.count > scenario.getBackpack().countItem(itemCount.itemId)) {
                return false;
            }
        }
        // Check if there are needed Items return
        for (int i=0; i<quest.getNeededItemsReturn().size(); i++) {
            ItemCount itemCount = quest.getNeededItemsReturn().get(i);
            if (itemCount.count > scenario.getBackpack().countItem(itemCount.itemId)) {
                return false;
            }
        }
        // Check if there's needed follower
        if (quest.getNeededFollower() != -1) {
            ArrayList<Entity> followers = getFollowers(scenario.getGameContext());
            boolean hasFollower = false;
            for (int i=0; i<followers.size(); i++) {
                if (followers.get(i).getId() == quest.getNeededFollower()) {
                    hasFollower = true;
                    break;
                }
            }
            if (!hasFollower) {
                return false;
            }
        }
        // The unit that will leave the team must currently be a player unit.
        if (quest.getLeaveTeam() != -1) {
            ArrayList<Entity> list = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            boolean hasId = false;
            for (int i=0; i<list.size(); i++) {
                if (list.get(i).getId() == quest.getLeaveTeam()) {
                    hasId = true;
                    break;
                }
            }
            if (!hasId) {
                return false;
            }
        }
        // One player unit at or above the needed level is enough.
        if (quest.getNeededLevel() != -1) {
            ArrayList<Entity> list = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            boolean hasLevel = false;
            for (int i=0; i<list.size(); i++) {
                if (list.get(i).getFactor(SpecificFactors.LEVEL) >= quest.getNeededLevel()) {
                    hasLevel = true;
                    break;
                }
            }
            if (!hasLevel) {
                return false;
            }
        }
        return true;
    }

}
