/*
 * A game event of type ENEMY_RESPAWN that carries the map position given to its constructor.
 */
package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

public class EnemyRespawnEvent extends GameEvent {

	private V2d position;

	public EnemyRespawnEvent(V2d position) {
		super(ENEMY_RESPAWN);
		this.position = position;
	}

	public V2d getPosition() {
		return position;
	}

}
