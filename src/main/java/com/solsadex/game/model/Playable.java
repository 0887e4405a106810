/*
 * Base of objects that are drawn and sent events. It holds the game context, an optional sprite
 * model and a list of child playables, with hooks that do nothing until a subclass overrides them.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

/**
 * Root of every object that is drawn and receives events.
 */
public abstract class Playable {

    protected GameContext ctx;
    protected ArrayList<Playable> playables = new ArrayList<Playable>();
    protected SpriteModel spriteModel;

    public Playable(GameContext ctx) {
        this.ctx = ctx;
    }

    public SpriteModel getSpriteModel() {
        return spriteModel;
    }

    /**
     * Returns the list itself, not a copy, so changes the caller makes also change the children.
     */
    public ArrayList<Playable> getContainedPlayables() {
        return playables;
    }

    /**
     * Children are drawn over their parent by default.
     */
    public boolean drawParentFirst() {
        return true;
    }

    /**
     * Returning false means the event was not handled; by default no event is.
     */
    public boolean onEvent(Event event) {
        return false;
    }

    public void preUpdate() {
    }

    public void postUpdate() {
    }

    public GameContext getGameContext() {
        return ctx;
    }
}
