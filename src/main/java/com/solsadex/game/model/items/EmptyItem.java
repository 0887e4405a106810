/*
 * Stands for an empty item slot. Every instance shares one texture (frame 0 of UI_CONTROLLS2) and
 * one static parameter map that nothing here fills. It passes 0 and empty strings to Item and
 * reports type EMPTY.
 */
package com.solsadex.game.model.items;

import com.solsadex.game.GameContext;
import com.solsadex.game.ItemParam;
import com.solsadex.game.ItemType;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.Item;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.HashMap;

public class EmptyItem extends Item {

    private static final TextureInfo textureInfo = new TextureInfo(SpecificPack.UI_CONTROLLS2, 0);
    private static final HashMap<ItemParam, Integer> params = new HashMap<>();


    public EmptyItem(GameContext ctx) {
        super(ctx, 0, textureInfo, ItemType.EMPTY, "", params, "");
    }

    @Override
    public ItemType getType() {
        return ItemType.EMPTY;
    }
}
