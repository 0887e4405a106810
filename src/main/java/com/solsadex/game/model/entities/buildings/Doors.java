/*
 * Acts as a locked door built on Chest. It draws texture 5 from the stairs pack at a fixed V4 size
 * and ignores state updates. It hands entry on to Chest only when the backpack holds item 67.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.entities.Chest;
import com.solsadex.game.util.V2d;

public class Doors extends Chest {

    public Doors(GameContext ctx) {
        super(ctx);
        this.pack = SpecificPack.STAIRS;
        this.textureNumber = 5;
    }

    @Override
    public V2d getSize() {
        return V2d.V4;
    }

    @Override
    public void updateState(Scenario scenario) {
    }

    @Override
    public boolean enter(Scenario scenario) {
        // item 67 is the door key
        if (scenario.getBackpack().hasItem(67)) {
            return super.enter(scenario);
        } else {
            // Without the key, a long-duration notice is shown and entry returns false.
            ctx.getNotificationsManager().showNotification("You need a key to open the door", GS.NOTIFICATION_LONG_TIME);
            return false;
        }
    }
}
