/*
 * Pairs entered text with the TextInputListener that should receive it, under the TEXT_INPUT code,
 * so a handler can pass getText to onTextEntered.
 */
package com.solsadex.game.event;

import com.solsadex.game.TextInputListener;

public class TextInputEvent extends Event {

	private String text;
	private TextInputListener textInputListener;

	public TextInputEvent(String text, TextInputListener textInputListener) {
		super(TEXT_INPUT);
		this.text = text;
		this.textInputListener = textInputListener;
	}

	public String getText() {
		return text;
	}

	public TextInputListener getListener() {
		return textInputListener;
	}
}
