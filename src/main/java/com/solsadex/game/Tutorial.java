/*
 * Shows tutorial notifications. start schedules Event.tutorialEvent after 12000 ms. The first
 * isBackpackFirstShown call shows the factors notice and begins a chain of delayed
 * GameEvent.TUTORIAL events that step through damage, armor and dexterity tips, each step
 * scheduling the next. npcShow and droppedItem each show their notice at most once.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;

public class Tutorial extends Playable {

	private enum TutorialAction{
		FIRST_TIP, DAMAGE_FACTOR, ARMOR_FACTOR, DEXTERITY_FACTOR
	}
	
	/**
	 * start or isBackpackFirstShown must set this before a GameEvent.TUTORIAL arrives, since
	 * switching on null throws NullPointerException.
	 */
	private TutorialAction currentAction;
	public Tutorial(GameContext gameContext) {
		super(gameContext);
	}
	
	public void start(){
		currentAction=TutorialAction.FIRST_TIP;
		ctx.getTaskExecutor().addTask(this, Event.tutorialEvent, 12000L);
	}
	
	private boolean backpackFirstShown=true;
	private boolean foresterShown=false;
	private boolean droppedItem=false;
	/**
	 * Only the first call returns true; it also shows TUTORIAL_FACTORS and queues the
	 * DAMAGE_FACTOR step after SpecificGS.TUTORIAL_DELAY.
	 */
	public boolean isBackpackFirstShown(){
		if(backpackFirstShown){
			ctx.getNotificationsManager().showNotification("TUTORIAL_FACTORS", GS.NOTIFICATION_LONG_TIME);
			currentAction = TutorialAction.DAMAGE_FACTOR;
			ctx.getTaskExecutor().addTask(this, new Event(GameEvent.TUTORIAL), SpecificGS.TUTORIAL_DELAY);
			backpackFirstShown=false;
			return true;
		}else{			
			return false;
		}
	}
	
	@Override
	public boolean onEvent(Event event) {
		// Event.TUTORIAL always shows the first tip, whatever currentAction holds.
		if (event.getEventType() == Event.TUTORIAL) {
			ctx.getNotificationsManager().showNotification("TUTORIAL_TIP1", GS.NOTIFICATION_LONG_TIME);
			return true;
		}
		if (event.getEventType() == GameEvent.TUTORIAL) {
			// DAMAGE_FACTOR and ARMOR_FACTOR advance and reschedule; FIRST_TIP and
			// DEXTERITY_FACTOR schedule nothing, so the chain ends at dexterity.
			switch (currentAction) {
			case FIRST_TIP:
				ctx.getNotificationsManager().showNotification("TUTORIAL_TIP1", GS.NOTIFICATION_LONG_TIME);
				break;
			case DAMAGE_FACTOR:
				ctx.getNotificationsManager().showNotification("TUTORIAL_DAMAGE", GS.NOTIFICATION_LONG_TIME);
				currentAction = TutorialAction.ARMOR_FACTOR;
				ctx.getTaskExecutor().addTask(this, new Event(GameEvent.TUTORIAL), SpecificGS.TUTORIAL_DELAY);
				break;
			case ARMOR_FACTOR:			
				ctx.getNotificationsManager().showNotification("TUTORIAL_ARMOR", GS.NOTIFICATION_LONG_TIME);
				currentAction = TutorialAction.DEXTERITY_FACTOR;
				ctx.getTaskExecutor().addTask(this, new Event(GameEvent.TUTORIAL), SpecificGS.TUTORIAL_DELAY);
				break;
			case DEXTERITY_FACTOR:
				ctx.getNotificationsManager().showNotification("TUTORIAL_DEXTERITY", GS.NOTIFICATION_LONG_TIME);
				break;
			}
			return true;
		}
		return false;		
	}
	
	public void npcShow(Entity e){
		// Reacts only to entity id 200, and only once per Tutorial instance.
		if(e.getId()==200&&!foresterShown){
			foresterShown=true;
			ctx.getNotificationsManager().showNotification("TUTORIAL_FORESTER_SHOW", GS.NOTIFICATION_LONG_TIME);
		}
	}
	
	public void droppedItem(){
		if(!droppedItem){
			droppedItem=true;
			ctx.getNotificationsManager().showNotification("TUTORIAL_DROPPED_ITEM", GS.NOTIFICATION_LONG_TIME);
		}
	}

}
