/*
 * Layer that a specific event type toggles between shown and hidden. While shown it exposes its
 * children and sprite model and consumes every event. While hidden it exposes the buttons list and
 * no sprite, and passes events on.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class MenuLayer extends Layer {
    private boolean visible = false;
    private SpriteModel spriteModel = null;
    private final ArrayList<Playable> buttons = new ArrayList<>();

    public MenuLayer(GameContext ctx) {
        super(ctx);
    }

    @Override
    public SpriteModel getSpriteModel() {
        if (visible) {
            return spriteModel;
        }
        return null;
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        if (visible) {
            return super.getContainedPlayables();
        }
        return buttons;
    }

    @Override
    public boolean onEvent(Event event) {

        // The toggle event is always consumed, whichever way visibility flips.
        if (12 == event.getEventType()) {
            visible = !visible;
            return true;
        }

        // While shown, every event is swallowed without reaching the children, so layers behind
        // this one receive nothing.
        if (visible) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        spriteModel = null;
        super.release();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
