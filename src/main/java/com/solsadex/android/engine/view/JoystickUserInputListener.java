/*
 * Turns up to two touch pointers and the D-pad into joystick and click events for the game. Each
 * touch event is reduced to one pointer position. joy then checks that position, plus pointer
 * index 1 when two pointers are down, against the direction regions, emitting a JoystickEvent only
 * when the direction changes. Lifting inside the joystick area returns to neutral O, and lifting
 * elsewhere sends a SINGLE_CLICK at that pointer's down position. D-pad keys drive the same
 * direction state as touches, and all events go to the registered Executable for the registered
 * Playable.
 */
package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.JoystickEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Direction;

import java.util.ArrayList;
import java.util.List;

public class JoystickUserInputListener extends UserInputListener {

	private Playable playable;
	private Executable executable;
	private List<V2d> joystickParameters;
	private List<V2d> joystickRect;
	/**
	 * Indexed by pointer id, so only ids 0 and 1 fit; a larger id throws on the store and the
	 * catch in onTouch absorbs it.
	 */
	private V2d touchDownPosition[] = new V2d[2];
	private V2d lastTouchPosition[] = new V2d[2];

	/**
	 * Shared by touch and D-pad input, so a key press and a touch in the same direction count as
	 * one.
	 */
	private Direction lastJoyDirection = Direction.O;
	private GameRenderer gameRenderer;

	public JoystickUserInputListener(GameRenderer gameRenderer) {
		super(gameRenderer);
		this.gameRenderer = gameRenderer;
	}

	public synchronized boolean onTouch(View view, MotionEvent event) {
		if (playable == null || executable == null)
			return true;
		try {
			// For down and up events of a secondary pointer the index sits in the action's upper
			// bits; for other actions it is 0, so moves follow pointer index 0 here and joy adds
			// index 1.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointerId = event.getPointerId(pointerIndex);
			V2d modelCoords = gameRenderer.convertToModelCoords(
					(int) event.getX(pointerIndex), view.getHeight()
							- (int) event.getY(pointerIndex));

			V2d modelUIOffset = new V2d(
					(int) (event.getX(pointerIndex) - modelCoords.getX()),
					(view.getHeight() - (int) event.getY(pointerIndex))
							- modelCoords.getY());
			V2d offset = V2d.sub(gameRenderer.getScreenShiftOffset(),
					modelUIOffset);
			ConstantV2d touchPosition = new ConstantV2d(
					(int) event.getX(pointerIndex), view.getHeight()
							- (int) event.getY(pointerIndex));
			// Masked so that pointer actions match whatever pointer index they carry.
			switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				touchDownPosition[pointerId] = touchPosition;
				lastTouchPosition[pointerId] = touchPosition;
				joy(event, touchPosition, view);
				break;
			case MotionEvent.ACTION_MOVE:
				joy(event, touchPosition, view);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
						|| (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
					if (joystickParameters != null
							&& Calculator.contains(joystickRect.get(0),
									joystickRect.get(1), touchPosition)) {

						sendJoyEvent(Direction.O);
					} else if (touchDownPosition[pointerId] != null) {
						executable
								.addTask(
										playable,
										new UIEvent(Event.SINGLE_CLICK,
												touchDownPosition[pointerId],
												offset), -1);
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void joy(MotionEvent event, V2d touchPosition, View view) {
		if (joystickParameters != null) {
			ConstantV2d secondTouchPosition = null;
			// Index 1 is read whenever two or more pointers are down, whichever pointer triggered
			// the event; further pointers are not looked at.
			if (event.getPointerCount() > 1) {
				secondTouchPosition = new ConstantV2d((int) event.getX(1),
						view.getHeight() - (int) event.getY(1));
			}

			V2d center = joystickParameters.get(0);
			// A region matches if either pointer is inside it; the four straight directions are
			// tested first, in order N, S, E, W, and the first match wins among them.
			if (Calculator.contains(joystickParameters.get(1), center,
					touchPosition)
					|| (secondTouchPosition != null && Calculator.contains(
							joystickParameters.get(1), center,
							secondTouchPosition))) {
				sendJoyEvent(Direction.N);
			} else if (Calculator.contains(joystickParameters.get(2), center,
					touchPosition)
					|| (secondTouchPosition != null && Calculator.contains(
							joystickParameters.get(2), center,
							secondTouchPosition))) {
				sendJoyEvent(Direction.S);
			} else if (Calculator.contains(joystickParameters.get(3), center,
					touchPosition)
					|| (secondTouchPosition != null && Calculator.contains(
							joystickParameters.get(3), center,
							secondTouchPosition))) {
				sendJoyEvent(Direction.E);
			} else if (Calculator.contains(joystickParameters.get(4), center,
					touchPosition)
					|| (secondTouchPosition != null && Calculator.contains(
							joystickParameters.get(4), center,
							secondTouchPosition))) {
				sendJoyEvent(Direction.W);
			}
			// Diagonals use entries 5 to 8 (NW, NE, SE, SW) and are tested separately, so a touch
			// matching both a straight and a diagonal region sends both events in one call, the
			// diagonal last.
			if (joystickParameters.size() > 5) {
				if (Calculator.contains(joystickParameters.get(5), center,
						touchPosition)
						|| (secondTouchPosition != null && Calculator.contains(
								joystickParameters.get(5), center,
								secondTouchPosition))) {
					sendJoyEvent(Direction.NW);
				} else if (Calculator.contains(joystickParameters.get(6),
						center, touchPosition)
						|| (secondTouchPosition != null && Calculator.contains(
								joystickParameters.get(6), center,
								secondTouchPosition))) {
					sendJoyEvent(Direction.NE);
				} else if (Calculator.contains(joystickParameters.get(7),
						center, touchPosition)
						|| (secondTouchPosition != null && Calculator.contains(
								joystickParameters.get(7), center,
								secondTouchPosition))) {
					sendJoyEvent(Direction.SE);
				} else if (Calculator.contains(joystickParameters.get(8),
						center, touchPosition)
						|| (secondTouchPosition != null && Calculator.contains(
								joystickParameters.get(8), center,
								secondTouchPosition))) {
					sendJoyEvent(Direction.SW);
				}
			}
		}
	}

	private void sendJoyEvent(Direction direction) {
		// Example: holding D-pad up repeats ACTION_DOWN, but only the first press queues
		// JoystickEvent(N).
		if (!lastJoyDirection.equals(direction)) {
			lastJoyDirection = direction;
			executable.addTask(playable, new JoystickEvent(direction),
					-1);
		}
	}

	public synchronized void registerPlayable(Playable playable) {
		this.playable = playable;
	}

	public synchronized void registerExecutable(Executable executable) {
		this.executable = executable;
	}

	/**
	 * Makes onTouch return early until both are registered again.
	 */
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
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				sendJoyEvent(Direction.S);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				sendJoyEvent(Direction.O);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				sendJoyEvent(Direction.N);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				sendJoyEvent(Direction.O);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				sendJoyEvent(Direction.E);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				sendJoyEvent(Direction.O);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				sendJoyEvent(Direction.W);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				sendJoyEvent(Direction.O);
			}
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			executable.addTask(playable, new UIEvent(Event.JOYSTICK_FIRE, V2d.V0,
					V2d.V0), -1);
			return true;
		}
		return false;
	}

	@Override
	public void setUserInputParameters(int LONG_CLICK_TIME,
			int MOVING_MINIMUM_RANGE, List<V2d> joystickParameters) {
		this.joystickParameters = joystickParameters;
		if (this.joystickParameters != null) {
			V2d center = joystickParameters.get(0);
			V2d up = joystickParameters.get(1);
			V2d down = joystickParameters.get(2);
			V2d right = joystickParameters.get(3);
			V2d left = joystickParameters.get(4);
			joystickRect = new ArrayList<V2d>(2);
			V2d dimension = new V2d(right.getX() - left.getX(), up.getY()
					- down.getY());
			joystickRect.add(new V2d(left.getX() + dimension.getX() / 2,
					down.getY() + dimension.getY() / 2));
			joystickRect.add(new V2d(dimension.getX() + center.getX()
					+ (center.getX() / 2), dimension.getY() + center.getY()
					+ (center.getY() / 2)));
		}
	}

	@Override
	public synchronized boolean onKeyUp(View view, int keyCode, KeyEvent event) {
		// Routes key releases into onKey so D-pad releases can reset the direction; the superclass
		// version returns false.
		return onKey(view, keyCode, event);
	}
}
