/*
 * Builds an alert dialog with only an OK button around a text view, in which web addresses,
 * emails, phone numbers and map addresses become clickable links.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * A message dialog whose links can be clicked.
 */
public class AlertDialogWithLinks {

	public static AlertDialog create(Activity activity, String message) {
		SpannableString text = new SpannableString(message);
		Linkify.addLinks(text, Linkify.ALL);
		TextView view = new TextView(activity);
		view.setText(text);
		// Without LinkMovementMethod the links are drawn, but tapping them does nothing.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setPadding(20, 20, 20, 20);
		return new AlertDialog.Builder(activity)
				.setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
