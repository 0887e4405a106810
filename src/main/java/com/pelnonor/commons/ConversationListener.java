package com.pelnonor.commons;

/**
 * Implemented by callers that need to know how a Conversation closed.
 */
public interface ConversationListener {

	/**
	 * 
	 * @param ok     True if user clicked "Ok" button, false if he clicked "Cancel" 
	 */
	public void onConversationEnd(boolean ok);
}
