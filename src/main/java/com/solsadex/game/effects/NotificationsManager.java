/*
 * Declares notification, dialog and string lookup operations an implementation provides.
 */
package com.solsadex.game.effects;

public interface NotificationsManager {

	void showNotification(String text, int duration);

	boolean showDialog(String message);

	String getDialogText();

	String getString(String string);

}
