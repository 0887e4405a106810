package com.solsadex.game;

import com.solsadex.game.model.GameResource;

/**
 * Game resource keys.
 */
public enum SpecificGameResource implements GameResource {
	GOLD, ENEMY_GOLD;
}
