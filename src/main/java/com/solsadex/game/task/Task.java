/*
 * One reusable slot holding a delayed event for one Playable. setTask fills it. execute(time)
 * calls onEvent once the elapsed time reaches the delay, then nulls the event, so the slot reports
 * empty and can be refilled. addPauseTime moves the start forward, so paused time doesn't count
 * toward the delay.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

class Task {

    private long creationTime;
    private long delayTime;
    private Event event = null;
    private Playable playable;

    public Task(){
    }

    public void setTask(Playable playable, Event event, long time, long delay) {
        this.playable = playable;
        this.creationTime = time;
        this.delayTime = delay;
        this.event = event;
    }

    void execute(long time) {
        if (event == null) return;
        if (time - creationTime >= delayTime && playable != null) {
            playable.onEvent(event);
            event = null;
        }
    }

    public void addPauseTime(long time) {
        this.creationTime += time;
    }

    public boolean isEmpty() {
        return (event == null);
    }

    public void clear() {
        this.event = null;
        this.playable = null;
    }
}
