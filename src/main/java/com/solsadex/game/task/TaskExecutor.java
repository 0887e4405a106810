/*
 * Pool of Task slots, polled by execute(), which reads the clock once and lets each slot fire if
 * it is due. addTask searches round-robin from `lastTaskNr` for an empty slot and scales the delay
 * by `speed`; when all TASKS_SIZE slots are busy, it appends a new one. release clears every slot
 * and makes later addTask calls do nothing. All pool access holds the instance lock.
 */
package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;

public class TaskExecutor implements Executable {

    private int TASKS_SIZE = 10;
    private final ArrayList<Task> threadTasks;
    private Task task;

    private int lastTaskNr = 0;
    private boolean released;
    private double speed = 1;

    public TaskExecutor() {
        released = false;
        threadTasks = new ArrayList<>();

        for (int i = 0; i < TASKS_SIZE; i++) {
            threadTasks.add(new Task());
        }
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getSpeed() {
        return this.speed;
    }

    public synchronized void execute() {
        try {
            long time = System.currentTimeMillis();
            for (int i = 0; i < TASKS_SIZE; i++) {
                threadTasks.get(i).execute(time);
            }
        } catch (NullPointerException e) {
            // After release, a NullPointerException here is swallowed; before release it is
            // rethrown.
            if (!released) {
                throw e;
            }
        }

    }

    public void addTask(Playable playable, Event event, long delayMillis) {
        synchronized (this) {
            if (!released) {
                // A delay of -1 restarts the search at slot 0; at speed 1 that delay becomes -1,
                // so the task fires on the next execute.
                if (delayMillis == -1) lastTaskNr = 0;
                int counter = 0;
                do {
                    task = threadTasks.get(lastTaskNr);
                    if (task.isEmpty()) {
                        // Example: speed 2 turns 500 ms into 1000 ms; the cast drops fractions, so
                        // 0.5 × 333 gives 166.
                        task.setTask(playable, event, System.currentTimeMillis(), (long) (delayMillis * speed));
                        if (++lastTaskNr >= TASKS_SIZE) lastTaskNr = 0;
                        return;
                    } else {
                        if (++lastTaskNr >= TASKS_SIZE) lastTaskNr = 0;
                        counter++;
                    }
                } while (counter != TASKS_SIZE);
                // every slot is busy: grow the pool by one task
                task = new Task();
                threadTasks.add(task);
                task.setTask(playable, event, System.currentTimeMillis(), (long) (delayMillis * speed));
                // Raising TASKS_SIZE keeps execute, release and addPauseTime covering the new
                // slot.
                TASKS_SIZE++;
            }
        }
    }

    public synchronized void release() {

        for (int i = 0; i < TASKS_SIZE; i++) {
            threadTasks.get(i).clear();
        }
        released = true;
    }

    public synchronized void addPauseTime(long time) {

        for (int i = 0; i < TASKS_SIZE; i++) {
            threadTasks.get(i).addPauseTime(time);
        }
    }
}
