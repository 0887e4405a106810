/*
 * Defines a 6-by-6 watermill built from a still base sprite and a separately animated wheel icon,
 * which is added to playables after base init. Events are ignored and it cannot be selected.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Watermill extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.ANIMATED_BUILDING);
    }

    public Watermill(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.WATERMILL;
    }

    @Override
    public void init() {
        super.init();
        // Replaces the texture info from base init on the building's own sprite, which is not
        // animated here.
        spriteModel.setTextureInfo(new TextureInfo(pack, 0, 1));
        Icon rolling = new Icon(ctx, new TextureInfo(SpecificPack.WATERMILL_ANIM,
                0, 14), new V2d(-48, -48));
        rolling.getSpriteModel().setAnimateModifier(new AnimationModifier(ctx, 150));
        playables.add(rolling);
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public V2d getSize() {
        // Creates a new V2d on each call.
        return new V2d(6);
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
