/*
 * Adds game-logic event codes from 101 up, above the base Event codes, plus shared instances for
 * the codes that carry no data. SpellEndEvent and EnemyRespawnEvent extend it when a payload is
 * needed.
 */
package com.solsadex.game.event;

public class GameEvent extends Event{

	public static final int SHOT = 101;
	public static final int WAIT = 102;
	public static final int ATTACK = 103;
	/**
	 * This hides Event.TUTORIAL inside GameEvent, so GameEvent.TUTORIAL is 104 while
	 * Event.TUTORIAL is 24. The two tutorialEvent instances therefore carry different codes.
	 */
	public static final int TUTORIAL = 104;
	public static final int REFRESH_CONTROLS = 105;
	public static final int ENEMY_AI = 107;
	public static final int SHOW_MEDAL = 108;
	public static final int REMOVE_MEDAL = 109;
	public static final int TRAIN_UNIT_STEP = 112;
	public static final int ENEMY_RESPAWN = 113;
	public static final int MANA_REGENERATE = 114;
	public static final int SPELL_END = 115;
	public static final int GRAVEPACK_CLEAR = 116;
	public static final int ENEMY_SPELL_END = 117;
	
	public static final GameEvent ShotEvent = new GameEvent(SHOT);
	public static final GameEvent waitEvent = new GameEvent(WAIT);
	public static final GameEvent attackEvent = new GameEvent(ATTACK);
	public static final GameEvent tutorialEvent = new GameEvent(TUTORIAL);
	public static final GameEvent refreshControlsEvent = new GameEvent(REFRESH_CONTROLS);
	public static final GameEvent enemyAIEvent = new GameEvent(ENEMY_AI);
	public static final GameEvent showMedalEvent = new GameEvent(SHOW_MEDAL);
	public static final GameEvent removeMedalEvent = new GameEvent(REMOVE_MEDAL);
	public static final GameEvent manaRegenerateEvent = new GameEvent(MANA_REGENERATE);
	public static final GameEvent gravePackClearEvent = new GameEvent(GRAVEPACK_CLEAR);
	public static final GameEvent enemySpellEndEvent = new GameEvent(ENEMY_SPELL_END);
	
	public GameEvent(int eventType) {
		super(eventType);
	}

}
