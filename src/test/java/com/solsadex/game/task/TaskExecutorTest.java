/*
 * Drives a TaskExecutor by hand, with a Playable that records each event it receives. The tests
 * show that a delay is scaled by the speed in force when the task is added, that each task is
 * delivered once, that many tasks are delivered in one run, that a pause holds back a waiting
 * task, and that nothing is delivered after release.
 */
package com.solsadex.game.task;

import static org.junit.Assert.assertEquals;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;

import org.junit.Test;

public class TaskExecutorTest {

    /**
     * Records every delivered event in order and reports it as handled.
     */
    private static class Receiver extends Playable {
        final ArrayList<Event> received = new ArrayList<Event>();

        Receiver() {
            super(null);
        }

        @Override
        public boolean onEvent(Event event) {
            received.add(event);
            return true;
        }
    }

    @Test
    public void deliversEachEventOnceAfterItsDelayScaledBySpeed() throws InterruptedException {
        TaskExecutor executor = new TaskExecutor();
        Receiver receiver = new Receiver();
        // A zero delay is due on the very first execute.
        executor.addTask(receiver, Event.TickEvent, 0);
        executor.setSpeed(0.5);
        // Added at speed 0.5, the 200 ms delay becomes 100 ms, so it is due by the 150 ms sleep.
        executor.addTask(receiver, Event.startEvent, 200);
        executor.setSpeed(100);
        // Added at speed 100, this one waits 20000 ms and never arrives during the test.
        executor.addTask(receiver, Event.delayedEvent, 200);
        executor.execute();
        // A second run must not deliver the first task again.
        executor.execute();
        assertEquals(1, receiver.received.size());
        Thread.sleep(150);
        executor.execute();
        assertEquals(2, receiver.received.size());
        assertEquals(Event.startEvent, receiver.received.get(1));
    }

    @Test
    public void growsBeyondItsPoolAndPausesAndStopsWhenReleased() throws InterruptedException {
        TaskExecutor executor = new TaskExecutor();
        Receiver receiver = new Receiver();
        for (int i = 0; i < 15; i++) {
            executor.addTask(receiver, Event.TickEvent, 0);
        }
        executor.execute();
        assertEquals(15, receiver.received.size());
        // a pause postpones what is waiting
        executor.addTask(receiver, Event.startEvent, 20);
        // The pause is added after the 20 ms task, yet it still holds that task back past the 40
        // ms sleep.
        executor.addPauseTime(10000);
        Thread.sleep(40);
        executor.execute();
        assertEquals(15, receiver.received.size());
        executor.release();
        // After release, a task added with zero delay is no longer delivered.
        executor.addTask(receiver, Event.TickEvent, 0);
        executor.execute();
        assertEquals(15, receiver.received.size());
    }
}
