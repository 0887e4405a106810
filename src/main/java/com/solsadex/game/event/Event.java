/*
 * Defines integer type codes for input and engine events, and a base event that carries one
 * immutable code. Shared instances cover types that need no extra data. Handlers dispatch on
 * getEventType, and subclasses add their payloads.
 */
package com.solsadex.game.event;

public class Event {

	public static final int SINGLE_CLICK = 0;
	public static final int DOUBLE_CLICK = 1;
	public static final int LONG_CLICK = 2;
	public static final int MOVE = 3;
	public static final int MOVE_FINISHED = 4;
	public static final int KEY_BACK = 5;
	/**
	 * Codes are not assigned in declaration order, so compare by value. GameEvent starts its own
	 * codes at 101, clear of these.
	 */
	public static final int LONG_CLICK_MOVE = 8;
	public static final int LONG_CLICK_MOVE_FINISHED = 9;
	public static final int SCREEN_RESIZED = 7;
	public static final int DIALOG_CLOSED = 10;
	public static final int MOVE_MODIFIER_FINISHED = 11;
	public static final int KEY_MENU = 12;
	public static final int TICK = 13;
	public static final int REMOVE_PLAYABLE = 14;
	public static final int FOUND_PATH = 15;
	public static final int START = 16;
	public static final int JOYSTICK_MOVE = 17;
	public static final int JOYSTICK_FIRE = 18;
	public static final int ANIMATION_MODIFIER_FINISHED = 19;
	public static final int FULL_SCREEN_ADD_LOADED = 20;
	public static final int MULTI_DOUBLE_MOVE = 21;
	public static final int MULTI_DOUBLE_MOVE_FINISHED = 22;
	public static final int TEXT_INPUT = 23;
	public static final int TUTORIAL = 24;
	public static final int DELAYED_ACTION = 25;
	
	/**
	 * The type code is final and the event holds nothing else, so every sender can share these
	 * single instances instead of allocating one per event.
	 */
	public static final Event MoveModifierFinishedEvent = new Event(MOVE_MODIFIER_FINISHED);
	public static final Event DialogClosedEvent = new Event(DIALOG_CLOSED);
	public static final Event TickEvent = new Event(TICK);
	public static final Event startEvent = new Event(START);
	public static final Event AnimationModifierFinishedEvent = new Event(ANIMATION_MODIFIER_FINISHED);
	public static final Event tutorialEvent = new Event(TUTORIAL);
	public static final Event delayedEvent = new Event(DELAYED_ACTION);

	private final int eventType;

	public Event(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
	
}
