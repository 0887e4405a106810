/*
 * Defines a 2-by-2 resource building whose texture number follows its id and whose factors add
 * PRODUCTION to the base set. Entering it returns false, and it cannot be selected.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class ResourcePile extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.RESOURCE);
    }

    public ResourcePile(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.RESOURCES;
    }

    @Override
    public void init() {
        // The texture number is the id minus 700: id 702 gives texture 2. It is set before
        // super.init, which then sees the value.
        textureNumber = getId() - 700;
        super.init();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // Recomputed each time the id changes, so the texture number stays in step with an id that
        // is set after init.
        textureNumber = getId() - 700;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        // Adds PRODUCTION to whatever list the base method returns.
        ArrayList<FactorType> ret = super.getAvailableFactors();
        ret.add(SpecificFactors.PRODUCTION);
        return ret;
    }

    @Override
    public boolean enter(Scenario scenario) {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

}
