/*
 * A shop variant whose constructor picks texture number 2 in the buildings pack; all behavior is
 * inherited from Shop.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;

public class MageShop extends Shop {

    public MageShop(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.BUILDINGS;
        textureNumber = 2;
    }

}
