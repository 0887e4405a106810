package com.solsadex.game.model;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.ui.Icon;

/**
 * Extra behaviour attached to an entity.
 */
public interface EventHandler {
    public void doNext();

    public void showControls(Icon iconSelector);

    public boolean onEvent(Event event);
}
