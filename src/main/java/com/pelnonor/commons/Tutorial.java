/*
 * Shows tutorial notifications as a delayed chain in which each step schedules a TUTORIAL event to
 * itself through the task executor. onEvent shows the tip for currentAction and, unless that step
 * is the last, sets the next step and schedules again. start runs FIRST_TIP, followed by
 * SECOND_TIP only in the MMO game type, and isBackpackFirstShown runs the factor tips once. Events
 * carry no step of their own, so a fired event runs whatever currentAction holds at that moment.
 * npcShow and droppedItem each show their notice at most once.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

public class Tutorial extends Playable {

	private TutorialAction currentAction;
	
	private boolean backpackFirstShown = true;
	
	private boolean foresterShown = false;
	
	private boolean droppedItem = false;
	
	private enum TutorialAction {
		FIRST_TIP, SECOND_TIP, MANA_FACTOR, DAMAGE_FACTOR, ARMOR_FACTOR, DEXTERITY_FACTOR
	}
	
	public Tutorial(GameContext ctx) {
		super(ctx);
	}
	
	/**
	 * Only the first call shows the factors notice and starts the chain, at MANA_FACTOR when
	 * manaExhausting is true and at DAMAGE_FACTOR otherwise; it returns true on that call and
	 * false on every later one.
	 */
	public boolean isBackpackFirstShown(boolean manaExhausting) {
		if (backpackFirstShown) {
			ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_FACTORS, GS.NOTIFICATION_LONG_TIME);
			currentAction = manaExhausting ? TutorialAction.MANA_FACTOR : TutorialAction.DAMAGE_FACTOR;
			ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
			backpackFirstShown = false;
			return true;
		}
		return false;
	}
	
	/**
	 * Every TUTORIAL event is consumed with true, even after the last step; other events return
	 * false.
	 */
	@Override
	public boolean onEvent(Event event) {
		// 24 - событие очередного шага обучения
		if (event.getEventType() == Event.TUTORIAL) {
			switch (currentAction) {
			case FIRST_TIP: 
				ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_TIP1, GS.NOTIFICATION_LONG_TIME);
				if (LogicGS.gameType == GAME.MMO) {
					currentAction = TutorialAction.SECOND_TIP;
					ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
				}
				return true;
			case SECOND_TIP: 
				ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_TIP2, GS.NOTIFICATION_LONG_TIME);
				return true;
			case MANA_FACTOR: 
				ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_MANA, GS.NOTIFICATION_LONG_TIME);
				currentAction = TutorialAction.DAMAGE_FACTOR;
				ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
				return true;
			case DAMAGE_FACTOR: 
				ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_DAMAGE, GS.NOTIFICATION_LONG_TIME);
				currentAction = TutorialAction.ARMOR_FACTOR;
				ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
				return true;
			case ARMOR_FACTOR: 
				ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_ARMOR, GS.NOTIFICATION_LONG_TIME);
				currentAction = TutorialAction.DEXTERITY_FACTOR;
				ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
				return true;
			case DEXTERITY_FACTOR: 
				ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_DEXTERITY, GS.NOTIFICATION_LONG_TIME);
				return true;
			}
			return true;
		}
		return false;
	}
	
	public void npcShow() {
		if (!foresterShown) {
			foresterShown = true;
			ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_FORESTER_SHOW, GS.NOTIFICATION_LONG_TIME);
		}
	}
	
	public void droppedItem() {
		if (!droppedItem) {
			droppedItem = true;
			ctx.getNotificationsManager().showNotification(RpgGS.TUTORIAL_DROPPED_ITEM, GS.NOTIFICATION_LONG_TIME);
		}
	}
	
	/**
	 * The first tip fires after a fixed delay of 12000 rather than the LogicGS.TUTORIAL_DELAY used
	 * between later steps.
	 */
	public void start() {
		currentAction = TutorialAction.FIRST_TIP;
		ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), 12000);
	}
}
