/*
 * Defines a building with no sub-types, whose factor list is built from scratch instead of
 * extending the base class list.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.Building;

import java.util.ArrayList;

public class ClanBuilding extends Building {

    public ClanBuilding(GameContext ctx) {
        super(ctx);
    }

    /**
     * Builds a new list on each call, so a caller can add to it without touching any other result.
     * It holds thirteen factors, general and game-specific types mixed, in this fixed order.
     */
    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        ArrayList<FactorType> factors = new ArrayList<FactorType>();
        factors.add(SpecificFactors.PRICE);
        factors.add(SpecificFactors.ARMOR);
        factors.add(FactorType.RANGE);
        factors.add(SpecificFactors.DEXTERITY);
        factors.add(FactorType.FREQUENCY);
        factors.add(FactorType.DAMAGE);
        factors.add(FactorType.MAX_LIFE);
        factors.add(SpecificFactors.PRODUCTION);
        factors.add(SpecificFactors.XP_POINTS);
        factors.add(SpecificFactors.LEVEL);
        factors.add(SpecificFactors.NEEDED_PLANKS);
        factors.add(SpecificFactors.NEEDED_STONE);
        factors.add(SpecificFactors.CAPACITY);

        return factors;
    }

    /**
     * Returns a fresh empty list on each call, so the clan building reports no sub-type.
     */
    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return new ArrayList<EntitySubType>();
    }

}
