/*
 * A shop variant whose constructor picks texture number 4 in the buildings pack; all other
 * behavior comes from Shop.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;

public class CarriageShop extends Shop {

    public CarriageShop(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.BUILDINGS;
        textureNumber = 4;
    }

}
