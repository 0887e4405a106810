/*
 * Defines a building that does nothing on init, reports no sub-types and supplies no texture for
 * any state.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class StaticBuilding extends Building {

    public StaticBuilding(GameContext ctx) {
        super(ctx);
    }

    /**
     * The empty body skips the base class init altogether.
     */
    @Override
    public void init() {
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return new ArrayList<EntitySubType>();
    }

    /**
     * Returns null for every state.
     */
    @Override
    public TextureInfo getTextureInfo(UnitState unitState) {
        return null;
    }

}
