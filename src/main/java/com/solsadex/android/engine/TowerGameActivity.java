/*
 * Hosts one game session. Each resume reads saved settings, builds an Engine and a GameController
 * and starts the level; each pause releases both and clears the fields, so a null engine means no
 * session is running. Key events go to the engine first. The level objectives dialog is built from
 * string resources whose field names carry the current level name, and both it and the fallback
 * empty dialog post a DialogClosedEvent to the engine when closed.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.GameController;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.event.Event;
import com.solsadex.game.task.Executable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class TowerGameActivity extends Activity {
	private Engine engine;
	private GameController gameController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initialize loads the saved language before calling super.onCreate, so the locale is set
		// before creation finishes.
		initialize(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());

		// setup game
		boolean newGame = Boolean.valueOf(filesManager.readSetting("new_game", "true"));
		String saveSlot = filesManager.readSetting("save_slot", "auto");
		String level = filesManager.readSetting("level" + saveSlot, "1");
		boolean showAds = filesManager.readSetting("SHOW_ADS", "1").equals("1");
		// Splitting an empty setting gives one empty string rather than an empty list, which is
		// why the check below also tests the first element.
		List<String> availableMaps = Arrays.asList(filesManager.readSetting("AVAILABLE_MAPS", "").split(":"));
		int difficulty = Integer.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_DIFFICULTY, EngineStatics.DEFAULT_DIFFICULTY));
		if(availableMaps.isEmpty() || availableMaps.get(0).equals("")) {
			Toast.makeText(this, "Click new game first!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		if(GeneralUtils.isBlackBerry()) {
			showAds = false;
		}
		// This is the flag RemoteConfiguration saves from the remote config. Either it or a
		// BlackBerry device turns ads off, whatever SHOW_ADS says.
		if (!Boolean.valueOf(filesManager.readSetting("ads_enabled", "true"))) {
			showAds = false;
		}

		filesManager.release();

		// create engine
		engine = new Engine(this, showAds);
		// If the controller cannot be created, the engine is released and nulled so that onPause
		// skips cleanup, and the activity closes.
		try {
			gameController = GameController.createInstance(engine, availableMaps);
		} catch (Exception e) {
			e.printStackTrace();
			engine.release();
			engine = null;
			finish();
			return;
		}
		gameController.start(newGame, saveSlot, level, new LevelParameters(difficulty));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// engine is null after an early return in onResume, and this guard keeps that case from
		// reaching the release calls. The controller is released before the engine.
		if (engine != null) {
			engine.onPause();

			gameController.release();
			engine.release();
			gameController = null;
			engine = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (engine != null) {
			// True means the engine consumed the key; otherwise the default activity handling
			// applies.
			if (engine.onKeyDown(keyCode, msg)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (engine != null) {
			if (engine.onKeyUp(keyCode, msg)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, msg);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (engine != null) {
			final Dialog dialog = new Dialog(engine.getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.level_objectives);

			// The name returned here selects which resource fields belong to this level.
			String levelName = engine.getNotificationsManager().getDialogText();
			LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.buttons_placeholder);
			ll.setGravity(Gravity.LEFT);

			Typeface tf = FontChooser.getCustomFont(this);

			Class<?> theClass = null;
			Field fields[] = null;
			try {
				// The field list comes from a class loaded by name through reflection. Each field
				// is read as a static int and used as a string resource id.
				theClass = Class.forName("com.belteza.FieldsImpl");
				FieldsInterface instance = (FieldsInterface)theClass.getDeclaredConstructor().newInstance();
				fields = instance.getFields();
			} catch(Exception e) {}
			boolean sampleIsFound = false;
			boolean lastIsImage = false;
			TextView textView = null;
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].getName();
				// For level "3", every field starting with "level_3_" is used, in the order
				// getFields returns them.
				if (fieldName.startsWith("level_" + levelName + "_")) {
					sampleIsFound = true;
					try {
						String text = getString(fields[i].getInt(null)).replaceFirst("MARKET_LINK",
								getString(R.string.market_link));
						// Text ending in .jpg or .png names an asset image, shown in its own
						// padded layout; if the asset cannot be opened, that entry is skipped.
						if (text.endsWith(".jpg") || (text.endsWith(".png"))) {
							try {
								InputStream inputStream = getAssets().open(text);
								InputStream bufferedInputStream = new BufferedInputStream(inputStream);
								Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
								LinearLayout imageLayout = new LinearLayout(dialog.getContext());
								ImageView imageview = new ImageView(dialog.getContext());
								imageview.setImageBitmap(bitmap);
								imageLayout.setGravity(Gravity.LEFT);
								imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));
								imageLayout.setPadding(10, 10, 10, 10);
								imageLayout.addView(imageview);
								ll.addView(imageLayout);
								lastIsImage = true;
							} catch (IOException ioe) {

							}
						} else {
							// Consecutive text entries are concatenated into one TextView. A new
							// view starts at the first text entry and after each image.
							if(textView == null || lastIsImage) {
								textView = new TextView(dialog.getContext());
								textView.setAutoLinkMask(Linkify.WEB_URLS);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								textView.setTypeface(tf);
								textView.setGravity(Gravity.LEFT);
								ll.addView(textView);
							} else {
								textView.setText(textView.getText() + text);
								continue;
							}
							try {
								textView.setText(text);
							} catch (Exception ex) {

							}
							lastIsImage = false;
						}
					} catch (Exception e) {

					}
				}
			}
			// With no entry for this level, the plain start dialog is used instead.
			if (sampleIsFound == false) {
				return createEmptyStartDialog();
			}

			// Cancelling and pressing OK both post the same event with zero delay, so the game
			// continues either way.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					if (engine != null) {
						Executable executable = engine.getExecutable();
						if (executable != null) {
							executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0L);
						}
					}
					arg0.dismiss();
				}
			});

			Button button = (Button) dialog.findViewById(R.id.ButtonOk);
			button.setTypeface(tf);
			button.setBackgroundResource(R.drawable.button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (engine != null) {
						Executable executable = engine.getExecutable();
						if (executable != null) {
							executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0L);
						}
					}
					dialog.dismiss();
				}
			});

			dialog.show();
			return dialog;
		} else {
			return createEmptyStartDialog();
		}
	}

	/**
	 * Used when there is no engine or the level has no objective entries. Closing it posts the
	 * same DialogClosedEvent as the objectives dialog.
	 */
	private Dialog createEmptyStartDialog() {
		Typeface tf = FontChooser.getCustomFont(this);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.empty_start_dialog);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (engine != null) {
					Executable executable = engine.getExecutable();
					if (executable != null) {
						executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0L);
					}
				}
				arg0.dismiss();
			}
		});
		Button button = (Button) dialog.findViewById(R.id.emptystartdialog_button_ok);
		button.setTypeface(tf);
		button.setBackgroundResource(R.drawable.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (engine != null) {
					Executable executable = engine.getExecutable();
					if (executable != null) {
						executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0L);
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	private void initialize(Bundle savedInstanceState) {
		GeneralUtils.loadLanguage(getBaseContext());

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLowMemory() {
		// Forwarded only while a session exists.
		if (engine != null) {
			engine.onLowMemory();
		}
	}

}
