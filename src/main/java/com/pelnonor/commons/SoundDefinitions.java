/*
 * Lists the game's sound effects, each constant carrying the name returned through Sound.getName,
 * as passed to the effects manager's playSound.
 */
package com.pelnonor.commons;

import com.solsadex.game.effects.Sound;

/**
 * Описание звуков, используемых в игре
 * 
 */
public enum SoundDefinitions implements Sound {
	SWORD1("sword1"),
	SWORD2("sword2"),
	SHOT1("shot1"),
	SHOT2("shot2"),
	BOW("bow"),
	DEATH("death"),
	SELL("sell"),
	CLICK("click"),
	DESTROY("destroy"),
	MONSTER1("monster1"),
	MONSTER2("monster2"),
	GROAN("groan"),
	MAGIC("magic"),
	HAMMER("hammer"),
	BUZZ("buzz"),
	OPEN("open"),
	GHOST("ghost"),
	CHICKEN("chicken"),
	CROW("crow"),
	CHOP("chop"),
	COW("cow"),
	HIT("hit"),
	PUNCH("punch");
	
	private String name;

	private SoundDefinitions(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
