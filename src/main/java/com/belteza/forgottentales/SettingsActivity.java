/*
 * Shows a settings screen of four check boxes, each bound to one engine preference: onCreate loads
 * the language, inflates the layout, then bindSetting fills each box from the stored value and
 * saves the box's new value whenever it is toggled.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;

/**
 * The settings that Engine reads when a game starts: sounds, music, vibration and the joystick.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The language is loaded before the layout is inflated, so the views are built after it.
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		bindSetting(R.id.settings_sound, EngineStatics.PREFERENCE_SOUNDS, EngineStatics.DEFAULT_SOUNDS);
		bindSetting(R.id.settings_music, EngineStatics.PREFERENCE_MUSIC, EngineStatics.DEFAULT_MUSIC);
		bindSetting(R.id.settings_vibrate, EngineStatics.PREFERENCE_VIBRATE, EngineStatics.DEFAULT_VIBRATE);
		bindSetting(R.id.settings_joystick, EngineStatics.PREFERENCE_JOYSTICK, EngineStatics.DEFAULT_JOYSTICK);
	}

	/**
	 * Settings are stored as strings and shown through Boolean.valueOf, so only "true" (case
	 * ignored) checks the box; a stored "yes" shows unchecked. A files manager is opened and
	 * released for the read, and again for every write.
	 */
	private void bindSetting(int checkBoxId, final String setting, String defaultValue) {
		CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
		checkBox.setChecked(Boolean.valueOf(filesManager.readSetting(setting, defaultValue)));
		filesManager.release();
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
				filesManager.saveSetting(setting, String.valueOf(isChecked));
				filesManager.release();
			}
		});
	}
}
