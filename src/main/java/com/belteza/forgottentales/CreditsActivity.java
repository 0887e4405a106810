/*
 * Shows the credits screen: it applies the saved language, then lets the activity create itself
 * and inflates the credits layout. After that it turns URLs and other recognised patterns in two
 * text views into clickable links and attaches a CommandTool to the app-name view.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.solsadex.android.engine.CommandTool;
import com.solsadex.android.util.GeneralUtils;

public class CreditsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.initialize(savedInstanceState, R.layout.credits);

        Linkify.addLinks(((TextView)findViewById(R.id.credits_link)), Linkify.ALL);
        Linkify.addLinks(((TextView)findViewById(R.id.credits_music_link)), Linkify.ALL);

        new CommandTool(findViewById(R.id.credits_app_name), this);
    }

    private void initialize(Bundle savedInstanceState, int xmlContent)
    {
        // The language is applied before super.onCreate and setContentView, so the layout is
        // inflated with it already in effect.
        GeneralUtils.loadLanguage(getBaseContext());
        super.onCreate(savedInstanceState);

        setContentView(xmlContent);

    }
}
