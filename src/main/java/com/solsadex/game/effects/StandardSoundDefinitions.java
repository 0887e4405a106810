/*
 * Built-in sounds as enum constants, each carrying the name returned by getName, with CLICK as the
 * single constant.
 */
package com.solsadex.game.effects;

public enum StandardSoundDefinitions implements Sound {
	
	CLICK("click");
	
	private String name;

	private StandardSoundDefinitions(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
