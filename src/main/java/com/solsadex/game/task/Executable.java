/*
 * Contract for a scheduler that runs delayed events on Playable objects.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

public interface Executable {

    void execute();

    void addTask(Playable playable, Event event, long delay);
}
