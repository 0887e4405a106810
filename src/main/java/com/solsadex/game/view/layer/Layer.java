/*
 * Container playable that holds children in insertion order and has no sprite of its own. Events
 * go to the children from the start of the list, and dispatch stops at the first child that
 * returns true.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class Layer extends Playable {

    public Layer(GameContext ctx) {
        super(ctx);
    }

    public void addPlayable(Playable playable) {
        playables.add(playable);
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        return playables;
    }

    @Override
    public boolean onEvent(Event event) {
        // The index loop reads size() on every pass, so the list must not be restructured while an
        // event is being dispatched.
        for (int k = 0; k < playables.size(); k++) {
            if (playables.get(k).onEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        playables.clear();
    }

    /**
     * Removes only the first element that equals the given playable.
     */
    public void remove(Playable playable) {
        playables.remove(playable);
    }

    @Override
    public SpriteModel getSpriteModel() {
        return null;
    }

    public void clear() {
        playables.clear();
    }
}
