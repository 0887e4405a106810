/*
 * A trap building that switches between frames 0 and 1 of its texture pack on a repeating timer.
 * init queues the first tick, and each tick handled in onEvent flips opened, sets the matching
 * frame and queues the next tick, so the cycle keeps itself going.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class TriangleTrap extends Building {
    /**
     * One static list is shared by every instance, so changing it affects all traps.
     */
    private static ArrayList<EntitySubType> subType = new ArrayList<>();

    static {
        subType.add(EntitySubTypeDefinitions.ANIMATED_BUILDING);
    }

    private boolean opened = false;

    public TriangleTrap(GameContext gameContext) {
        super(gameContext);
        textureNumber = 0;
        this.pack = SpecificPack.TRAP;
    }

    @Override
    public void init() {
        L.d(this, "start1");
        // The first tick is queued here, before the base init.
        ctx.getTaskExecutor().addTask(this, Event.TickEvent, 2000);
        super.init();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }

    @Override
    public boolean onEvent(Event event) {
        boolean handled = true;
        if (event.getEventType() == Event.TICK) {
            // Starting from false, the first tick opens the trap and shows frame 1, and the next
            // tick closes it and shows frame 0.
            opened = !opened;

            if (opened)
                spriteModel.setTextureInfo(new TextureInfo(pack, 1));
            else
                spriteModel.setTextureInfo(new TextureInfo(pack, 0));

            // Queuing the next tick on every pass keeps the loop going.
            ctx.getTaskExecutor().addTask(this, Event.TickEvent, 2000);
        } else {
            // Events of any other type are reported as unhandled.
            handled = false;
        }
        return handled;
    }
}
