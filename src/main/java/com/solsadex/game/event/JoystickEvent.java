/*
 * Wraps a Direction in an event whose type is always JOYSTICK_MOVE; this class never produces
 * JOYSTICK_FIRE.
 */
package com.solsadex.game.event;

import com.solsadex.game.view.texture.Direction;

public class JoystickEvent extends Event {

	private Direction direction;
	
	public JoystickEvent(Direction direction) {
		super(JOYSTICK_MOVE);
		this.direction = direction;
	}
	
	public Direction getDirection() {
		return direction;
	}
	
}
