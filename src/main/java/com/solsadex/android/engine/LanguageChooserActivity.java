/*
 * Builds a screen with one button per entry of the supported-languages string array. Tapping a
 * button applies that entry's locale to the base context's resources and saves its code as the
 * "language" setting. It then relaunches the app's launch activity with the clear-top flag. Layout
 * setup goes through initialize, which applies the stored language before the content view is
 * inflated.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageChooserActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initialize(savedInstanceState, R.layout.language_chooser);
    
    LinearLayout buttonsPlaceholder = (LinearLayout) findViewById(R.id.language_buttons_placeholder);
    
    Map<String, String> languages = new HashMap<String, String>();
    
    String [] supportedLanguages = getResources().getStringArray(R.array.supported_languages);
    
    for (int i = 0; i < supportedLanguages.length; i++) {
      // Each array entry has the form "code;label": index 0 is the locale code and index 1 is the
      // button text, so "fr;Français" yields a button labelled "Français" that switches to
      // Locale("fr"); the array is final so the click listener can capture it.
      final String [] language = supportedLanguages[i].split(";");
      languages.put(language[1], language[0] );
      Button button = new Button(this);
      button.setText(language[1]);
      button.setTextColor(Color.WHITE);
      button.setBackgroundResource(R.drawable.button);
      button.setOnClickListener(new View.OnClickListener() {
        
        public void onClick(View v) {
          Locale locale = new Locale(language[0]); 
          Configuration config = new Configuration();
          config.locale = locale; 
          // Only the base context's configuration is replaced, and the new Configuration carries
          // just the locale.
          getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());  
          Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
          // The clear-top flag makes the relaunch drop activities stacked above the launch
          // activity, so screens already built in the old language are not left behind it.
          mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
          filesManager.saveSetting("language", language[0]);
          startActivity(mStartActivity);
        }
      });
      buttonsPlaceholder.addView(button);
    }
  }

  private void initialize(Bundle savedInstanceState, int layoutId) {
    // This runs before super.onCreate and setContentView, so whatever language it applies is in
    // place when the layout is inflated.
    GeneralUtils.loadLanguage(getBaseContext());
    super.onCreate(savedInstanceState);
    setContentView(layoutId);
  }


}
