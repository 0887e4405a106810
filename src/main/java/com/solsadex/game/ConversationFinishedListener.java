/*
 * Callback for a closed conversation: true when OK went past the last sentence, false when
 * cancelled.
 */
package com.solsadex.game;

public interface ConversationFinishedListener {
	public void onConversationFinished(boolean finished);
}
