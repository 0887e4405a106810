/*
 * Shows the help screen: it applies any saved language setting to the base context's resources,
 * then inflates the layout and turns URLs and other link patterns in the help text into clickable
 * links.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.util.Locale;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState,R.layout.help);
		Linkify.addLinks((TextView)findViewById(R.id.help_text), Linkify.ALL);
	}

	private void initialize(Bundle savedInstanceState, int resId) {
		// An empty stored value means no language was chosen, so the device locale stays in
		// effect.
		String language =  new FilesManagerImpl(getBaseContext()).readSetting("language", "");
		if(!"".equals(language)){
			Locale locale = new Locale(language); 
			Configuration config = new Configuration(); 
			config.locale = locale; 
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
		}
		// The locale is changed before setContentView so the inflated layout resolves its strings
		// in the chosen language.
		super.onCreate(savedInstanceState);
		setContentView(resId);
	}
}
