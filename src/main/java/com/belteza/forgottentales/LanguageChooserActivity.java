/*
 * Lists the supported languages as buttons. A tap applies the chosen locale to the base context's
 * resources, stores the code as the language setting, and relaunches the app's launch activity
 * with CLEAR_TOP, which removes activities above it in the task.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.android.util.UIHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageChooserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState, R.layout.language_chooser);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/celtichd.ttf");
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.language_buttons_placeholder);
		Map<String, String> items = new HashMap<String, String>();
		String[] supportedLanguages = getResources().getStringArray(R.array.supported_languages);
		for (int i = 0; i < supportedLanguages.length; i++) {
			// each entry is "languageCode;displayName"
			String[] item = supportedLanguages[i].split(";");
			// The map goes from display name to language code. The button gets the code through
			// its own listener instead.
			items.put(item[1], item[0]);
			Button button = new Button(LanguageChooserActivity.this);
			button.setText(item[1]);
			button.setBackgroundResource(R.drawable.button);
			UIHelper.applyFontFormatting(button, font);
			button.setOnClickListener(new ChooseLanguageListener(item[0]));
			linearLayout.addView(button);
		}
	}
	
	/**
	 * Loads the stored language before super.onCreate and inflating the layout, so onCreate must
	 * call this before it touches any views.
	 */
	private void initialize(Bundle savedInstanceState, int layoutResId) {
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(layoutResId);
	}
	
	private class ChooseLanguageListener implements View.OnClickListener {

		private String language;
		
		private ChooseLanguageListener(String language)
		{
			this.language = language;
		}
		
		@Override
		public void onClick(View v) {
			// Updates the base context's resources to the chosen locale before relaunching, so
			// screens built afterwards use it; the code is also written to the language setting.
			Locale locale = new Locale(language);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			Intent i = getBaseContext().getPackageManager()
					  .getLaunchIntentForPackage( getBaseContext().getPackageName() );
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
			fileManager.saveSetting("language", language);
			startActivity(i);
		}
		
	}
}
