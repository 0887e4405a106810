/*
 * A conversation that keeps its listener under the ConversationFinishedListener type, so that
 * conversationFinished can pass a status straight on to it.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.Quest;

public class ConversationFinished extends Conversation {

	private ConversationFinishedListener conversationFinishedListener;

	public ConversationFinished(GameContext ctx, Quest quest, Entity entity, Scenario scenario, ConversationFinishedListener listener) {
		super(ctx, quest, entity, scenario, listener);
		this.conversationFinishedListener = listener;
	}

	/**
	 * The status value is passed on unchanged.
	 */
	public void conversationFinished(boolean status) {
		conversationFinishedListener.onConversationFinished(status);
	}
}
