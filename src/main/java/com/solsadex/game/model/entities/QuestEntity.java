package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Object on the map that is there only while the quests allow it (a rock blocking a road, a bridge, ...):
 * FINISHED_QUEST names a quest that must be finished, NOT_FINISHED_QUEST one that must not be.
 * The texture is buildings/&lt;name&gt;.
 */
public class QuestEntity extends Building {

    /**
     * Shared by all quest entities and filled once in the static block.
     */
    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.QUEST_ENTITY);
    }

    public QuestEntity(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        // The pack must be set before Building.init(), which builds the sprite from it. Its size
        // is the size in cells times GS.TILE_SIZE.
        pack = TexturePack.getTexture("buildings/" + getName(), V2d.mul(getSize(), GS.TILE_SIZE));
        super.init();
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        ArrayList<FactorType> factors = super.getAvailableFactors();
        factors.add(SpecificFactors.FINISHED_QUEST);
        factors.add(SpecificFactors.NOT_FINISHED_QUEST);
        return factors;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    /**
     * Removes the entity if the finished quests don't allow it on the map.
     */
    public void updateState(Scenario scenario) {
        ArrayList<Integer> finished = scenario.getFinishedQuests();
        // Both rules must allow the entity. Nothing here brings a removed entity back, and one
        // already removed is not removed again.
        if (!removed && (!questAllows(SpecificFactors.FINISHED_QUEST, true, finished)
                || !questAllows(SpecificFactors.NOT_FINISHED_QUEST, false, finished))) {
            remove();
        }
    }

    private boolean questAllows(FactorType factor, boolean mustBeFinished, ArrayList<Integer> finished) {
        // A missing factor or a value of 0 means no rule, so 0 can't name a quest.
        if (!hasFactor(factor) || getFactor(factor) == 0) {
            return true;
        }
        // With FINISHED_QUEST = 5 the entity stays only while quest 5 is finished; with
        // NOT_FINISHED_QUEST = 5 it goes once quest 5 is finished.
        return finished.contains(getFactor(factor)) == mustBeFinished;
    }
}
