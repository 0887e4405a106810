/*
 * Runs path searches on a background thread, using a fixed pool of MAX_TASKS reusable FindPathTask
 * slots. findPath fills a free slot under this object's monitor and notifies the worker when
 * waitingTask rises from zero to one. run waits while that count is zero, then scans every slot
 * and runs each filled one. When all slots are busy, the mover at once gets a FoundPathEvent with
 * a null path.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.List;

public class FindPathThread extends Thread {

	private static final int MAX_TASKS = 15;

	private boolean end;

	private TaskExecutor taskExecutor;

	private final List<FindPathTask> tasks = new ArrayList<FindPathTask>();

	/**
	 * Number of filled slots; it changes only under this object's monitor, together with each
	 * slot's empty flag.
	 */
	private int waitingTask = 0;

	public FindPathThread(GameContext gameContext, AStarPathFinder pathFinder) {
		taskExecutor = gameContext.getTaskExecutor();
		for (int i = 0; i < MAX_TASKS; i++) {
			tasks.add(new FindPathTask(pathFinder, taskExecutor));
		}
	}

	@Override
	public void run() {

		FindPathTask task;

		while (!end) {

			synchronized (this) {
				if (waitingTask == 0) {
					try {
						wait();
						if (end)
							break;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			for (int i = 0; i < MAX_TASKS; i++) {

				task = null;
				synchronized (this) {
					task = tasks.get(i);
					if (task.isEmpty()) {
						task = null;
					}
				}

				// The search runs outside the lock so new requests can be queued meanwhile; only
				// reading and freeing the slot are synchronized.
				if (task != null) {
					try {
						task.execute();
					} catch (NullPointerException e) {
						;
					}

					synchronized (this) {
						waitingTask--;
						task.setEmpty();
					}
				}

			}
		}

		tasks.clear();
	}

	public void release() {
		end = true;
		synchronized (this) {
			if (waitingTask == 0) {
				notify();
			}
		}
	}

	public void findPath(Mover mover, V2d from, V2d to) {
		
		synchronized (this) {

			if (end)
				return;

			if (waitingTask == MAX_TASKS) {
				taskExecutor.addTask((Playable) mover, new FoundPathEvent(null),
						0L);
				return;
			}

			for (int i = 0; i < MAX_TASKS; i++) {

				if (tasks.get(i).isEmpty()) {

					tasks.get(i).setTask(mover, from, to);
					waitingTask++;
					if (waitingTask == 1) {
						notify();
					}

					return;
				}

			}

		}

	}
}
