/*
 * Reusable slot that holds one path request (mover, start and goal). execute runs the finder on
 * the calling thread and posts the result to the mover as a FoundPathEvent. The empty flag marks a
 * free slot: setTask fills it and setEmpty frees it, so slots are reused rather than reallocated.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

class FindPathTask {

	private boolean empty;

	private Mover mover;

	private V2d from;

	private V2d to;

	private AStarPathFinder pathFinder;

	private TaskExecutor taskExecutor;

	public FindPathTask(AStarPathFinder pathFinder, TaskExecutor taskExecutor) {
		this.empty = true;
		this.pathFinder = pathFinder;
		this.taskExecutor = taskExecutor;
	}

	public void setTask(Mover mover, V2d from, V2d to) {
		this.empty = false;
		this.mover = mover;
		this.from = from;
		this.to = to;
	}

	public void execute() {
		// The mover must also be a Playable, or the cast below throws ClassCastException.
		Path path = pathFinder.findPath(mover, from, to);
		taskExecutor.addTask((Playable) mover, new FoundPathEvent(path),
				0L);
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty() {
		this.empty = true;
	}

}
