/*
 * Base for shop buildings. init loads a texture named after the shop and sized by its tile
 * footprint, wraps it in a TextureInfo, and returns that same info for every unit state. Subclass
 * constructors set pack and texture number, but init replaces the pack before base init runs.
 * Entering a shop returns true.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.Scenario;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Shop extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.SHOP);
    }

    public Shop(GameContext ctx) {
        super(ctx);
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public void init() {
        // Set before super.init, so the base setup works with the loaded pack and texture info.
        // The path is 'buildings/' plus getName(), and the size is getSize() times the tile size.
        pack = TexturePack.getTexture("buildings/"
                + getName(), V2d.mul(getSize(), GS.TILE_SIZE));
        textureInfo = new TextureInfo(pack);
        super.init();
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        // The state is ignored: every state gets the same info, which stays null until init has
        // run.
        return textureInfo;
    }

    @Override
    public boolean enter(Scenario scenario) {

        return true;
    }

}
