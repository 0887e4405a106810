/*
 * Recognises single-pointer gestures and the back key and queues them as game events for the
 * registered Playable. A touch becomes a click on release, or a drag once it leaves a small area
 * around its down point. Whether the drag counts as a plain move or a long-click move is fixed by
 * how long the finger was down when it left that area, and that choice holds until release.
 * touchDownPosition, lastTouchPosition, moving and longTouchMoving carry this state between
 * events.
 */
package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

import java.util.List;

public class UserInputListener implements UserInputListenerInterface {

	/**
	 * Static, so values set through setUserInputParameters on any instance apply to every instance
	 * and subclass.
	 */
	private static long LONG_CLICK_TIME = 200;
	private static int MOVING_MINIMUM_RANGE = 30;
	private Playable playable;
	private Executable executable;

	/**
	 * Touch down position in pixels
	 */
	private V2d touchDownPosition;
	private boolean longTouchMoving;
	private V2d lastTouchPosition;
	private boolean moving;
	private GameRenderer gameRenderer;

	public UserInputListener(GameRenderer gameRenderer) {
		this.gameRenderer = gameRenderer;
	}

	public synchronized boolean onTouch(View view, MotionEvent event) {
		if (playable == null || executable == null)
			return true;

		V2d modelCoords = gameRenderer.convertToModelCoords(
				(int) event.getX(), view.getHeight() - (int) event.getY());

		V2d modelUIOffset = new V2d(
				(int) (event.getX() - modelCoords.getX()),
				(view.getHeight() - (int) event.getY())
						- modelCoords.getY());

		V2d offset = V2d.sub(gameRenderer.getScreenShiftOffset(),
				modelUIOffset);
		ConstantV2d touchPosition = new ConstantV2d((int) event.getX(),
				view.getHeight() - (int) event.getY());
		// Secondary-pointer actions carry extra bits and match none of these unmasked cases, so
		// they are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownPosition = touchPosition;
			lastTouchPosition = touchPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			V2d delta = V2d.sub(lastTouchPosition, touchPosition);
			if (moving) {
				sendMovingEvent(Event.MOVE, delta, offset);
			} else if (longTouchMoving) {
				sendMovingEvent(Event.LONG_CLICK_MOVE, delta, offset);
			} else {
				if (!Calculator.contains(touchDownPosition, new V2d(
						MOVING_MINIMUM_RANGE), touchPosition)) {
					// Example with the defaults: leaving the 30 range 150 ms after the down event
					// starts a MOVE drag, while leaving it at 350 ms starts a LONG_CLICK_MOVE
					// drag.
					if (event.getEventTime() - event.getDownTime() > LONG_CLICK_TIME) {
						sendMovingEvent(Event.LONG_CLICK_MOVE, delta, offset);
						longTouchMoving = true;
					} else {
						sendMovingEvent(Event.MOVE, delta, offset);
						moving = true;
					}
				}
			}
			// Updated after sending, so each moving event reports the previous position together
			// with the step to the current one.
			lastTouchPosition = touchPosition;
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (moving) {
				V2d deltaReal = V2d.sub(lastTouchPosition, touchPosition);
				sendMovingEvent(Event.MOVE_FINISHED, deltaReal, offset);
			} else if (longTouchMoving) {
				V2d deltaReal = V2d.sub(lastTouchPosition, touchPosition);
				sendMovingEvent(Event.LONG_CLICK_MOVE_FINISHED, deltaReal, offset);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getEventTime() - event.getDownTime() < LONG_CLICK_TIME) {
					executable.addTask(playable, new UIEvent(Event.SINGLE_CLICK,
							touchDownPosition, offset), -1);
				} else {
					executable.addTask(playable, new UIEvent(Event.LONG_CLICK,
							touchDownPosition, offset), -1);
				}
			}
			// Reset for every ending action so the next touch starts undecided.
			moving = false;
			longTouchMoving = false;
			break;
		}
		return true;
	}

	private void sendMovingEvent(int action, V2d delta, V2d offset) {
		UIEvent event = new UIEvent(action, lastTouchPosition, delta, offset);
		executable.addTask(playable, event, -1);
	}

	public synchronized void registerPlayable(Playable playable) {
		this.playable = playable;
	}

	public synchronized void registerExecutable(Executable executable) {
		this.executable = executable;
	}

	public synchronized void release() {
		playable = null;
		executable = null;
	}

	public synchronized boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (executable != null) {
				executable.addTask(playable, new Event(Event.KEY_BACK), -1);
			}
			return true;
		}
		return false;
	}

	@Override
	public void setUserInputParameters(int LONG_CLICK_TIME,
			int MOVING_MINIMUM_RANGE, List<V2d> joystickParameters) {
		UserInputListener.LONG_CLICK_TIME = LONG_CLICK_TIME;
		UserInputListener.MOVING_MINIMUM_RANGE = MOVING_MINIMUM_RANGE;

	}

	@Override
	public boolean onKeyUp(View view, int keyCode, KeyEvent event) {
		return false;
	}

}
