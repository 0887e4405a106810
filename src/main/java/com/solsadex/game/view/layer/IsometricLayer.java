/*
 * Layer whose children are ordered by the Y position of their sprite, largest Y first. The
 * ordering is applied lazily: setNeedSorting marks the list, and the next getContainedPlayables
 * call sorts it once and clears the mark.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IsometricLayer extends Layer {
    private boolean needSorting;
    private PlayableComparator comparator = new PlayableComparator();

    public IsometricLayer(GameContext ctx) {
        super(ctx);
    }

    public void setNeedSorting() {
        needSorting = true;
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        // Adding children does not set the mark, so callers must call setNeedSorting after any
        // change that affects Y order.
        if (needSorting) {
            Collections.sort(playables, comparator);
            needSorting = false;
        }
        return playables;
    }

    class PlayableComparator implements Comparator<Playable> {
        @Override
        public int compare(Playable playable, Playable playable1) {
            // Gives a descending order: for Y values 10 and 30 the result is 20, so the child at
            // 30 comes first. Every child must have a sprite model with a position, or this
            // throws.
            return playable1.getSpriteModel().getPosition().getY() - playable.getSpriteModel().getPosition().getY();
        }
    }

}
