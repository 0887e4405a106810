/*
 * Defines a 2-by-2 sign that cannot be selected. Its text comes from the scenario's sign manager
 * and is shown as a long notification when the sign is entered.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class InfoSign extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.SIGN);
    }

    public InfoSign(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.SIGNS;
    }

    @Override
    public void init() {
        // The texture number is derived from the id before base init uses it: id 503 gives texture
        // 3.
        textureNumber = getId() - 500;
        super.init();
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public boolean enter(Scenario scenario) {
        // Content is looked up for this sign in the scenario's current language. A null result
        // shows no notification.
        String sign = scenario.getSignManager().getSignContent(this,
                scenario.getLang());
        if (sign != null) {
            ctx.getNotificationsManager().showNotification(sign, GS.NOTIFICATION_LONG_TIME);
        }
        // Returns true even when the sign has no text.
        return true;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

}
