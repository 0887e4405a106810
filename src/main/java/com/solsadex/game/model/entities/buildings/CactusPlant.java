/*
 * Defines a 3-by-3 animated scenery building that draws from the cactus-plant pack, ignores every
 * event and cannot be selected. The constructor sets the pack and the starting texture number, and
 * init builds the animated sprite from them once the base setup has run.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class CactusPlant extends Building {

    /**
     * Shared by every instance, and getEntitySubType hands out this same list, so changing it
     * changes the sub-types of all cactus plants.
     */
    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.ANIMATED_BUILDING);
    }

    public CactusPlant(GameContext ctx) {
        super(ctx);
        textureNumber = 0;
        pack = SpecificPack.CACTUS_PLANT;
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, so it replaces whatever texture info the base setup gave the
        // sprite.
        spriteModel.setTextureInfo(new TextureInfo(pack, textureNumber, 20));
        // The animation modifier is attached to the same sprite model whose texture info was just
        // set.
        getSpriteModel().setAnimateModifier(new AnimationModifier(ctx, 150));
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public V2d getSize() {
        return new V2d(3);
    }

    @Override
    public boolean onEvent(Event event) {

        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

}
