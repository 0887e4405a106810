/*
 * Callback through which entered text is handed to whoever asked for it.
 */
package com.solsadex.game;

public interface TextInputListener {

	void onTextEntered(String text);

}
