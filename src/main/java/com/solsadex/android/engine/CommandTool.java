/*
 * Turns a view into a hidden command prompt. Once the view has been tapped enough times, each tap
 * opens a dialog with a text field, and the entered command either throws or saves a level or
 * consumed-items setting.
 */
package com.solsadex.android.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.util.L;

public class CommandTool {
	/**
	 * Nothing here resets it, so from the tenth tap on, every tap opens a new dialog.
	 */
	public int counter = 0;
    public CommandTool(View view, final Context context) {
		view.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				counter++;
				if (counter >= 10) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);

					alert.setTitle("Command Tool");
					alert.setMessage("Enter command:");

					// Set an EditText view to get user input 
					final EditText input = new EditText(context);
					alert.setView(input);

					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						if (value.equals("crash")) {
							// Integer division by zero throws ArithmeticException inside the click
							// handler.
							int crash = 6 / 0;
						} else if (value.startsWith("bought455")) {
							// Splits on single spaces: "bought455 7" yields two parts and saves
							// "7", while a missing argument or doubled spaces change the count and
							// nothing is saved.
							String[] result = value.split(" ");
							if (result.length == 2) {
								// Each command opens its own files manager and releases it right
								// after its one save.
								FilesManagerImpl filesManager = new FilesManagerImpl(context);
								filesManager.saveSetting("consumed_inapp_items",result[1]);
								filesManager.release();
								L.d(this, "uuu");
							}
						} else if (value.startsWith("mapreset")) {
							FilesManagerImpl filesManager = new FilesManagerImpl(context);
							filesManager.saveSetting("level","0.0");
							filesManager.release();
						} else if (value.startsWith("teleport")) {
							String[] result = value.split(" ");
							if (result.length == 2) {
								FilesManagerImpl filesManager = new FilesManagerImpl(context);
								filesManager.saveSetting("level",result[1]);
								filesManager.release();
							}
						}
					}
					});

					alert.show();
					
					
				}
				
			}
		}
		);
	}
}
