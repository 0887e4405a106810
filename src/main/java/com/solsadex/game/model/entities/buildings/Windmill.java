/*
 * Defines a 6-by-6 windmill that animates its own sprite model instead of a separate icon. Events
 * are ignored and it cannot be selected.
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

public class Windmill extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.ANIMATED_BUILDING);
    }

    public Windmill(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.WINDMILL;
    }

    @Override
    public void init() {
        super.init();
        // Replaces the texture from base init; the animation modifier is then attached to the same
        // sprite.
        spriteModel.setTextureInfo(new TextureInfo(pack, 0, 12));
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100));
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public V2d getSize() {
        // Uses the shared V6 constant, while Watermill builds new V2d(6) on each call.
        return V2d.V6;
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
