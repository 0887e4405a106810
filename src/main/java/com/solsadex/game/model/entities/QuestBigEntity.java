/*
 * A QuestEntity subtype that only passes its context to the parent.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class QuestBigEntity extends QuestEntity {

	public QuestBigEntity(GameContext ctx) {
		super(ctx);
	}

}
