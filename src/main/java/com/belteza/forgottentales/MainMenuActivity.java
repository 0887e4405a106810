/*
 * Main menu. It gives five buttons the shared font and wires them up: start opens
 * IntroductionActivity; credits, settings and units open their info activities; help opens the
 * help address in a viewer. Each click first tries a short vibration and ignores any failure. A
 * Promo is created only when the store app is installed.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.solsadex.android.engine.Promo;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.GS;

public class MainMenuActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState, R.layout.main);
		Typeface font = FontChooser.getCustomFontOnlyForEnglish(this);
		Button newGameBtn = (Button) findViewById(R.id.start_game);
		newGameBtn.setTypeface(font);
		Button button = (Button) findViewById(R.id.button_credits);
		button.setTypeface(font);
		button = (Button) findViewById(R.id.button_settings);
		button.setTypeface(font);
		button = (Button)findViewById(R.id.button_help);
		button.setTypeface(font);
		button = (Button)findViewById(R.id.button_units);
		button.setTypeface(font);
		createNewGameButtonListener(newGameBtn);
		createInfoButtonListener((Button) findViewById(R.id.button_credits), CreditsActivity.class);
		createInfoButtonListener((Button) findViewById(R.id.button_settings), SettingsActivity.class);
		createInfoButtonListener((Button) findViewById(R.id.button_units), UnitsInfoActivity.class);
		if (GeneralUtils.isGooglePlayInstalled(this.getBaseContext()))
		{
			new Promo(this);
		}
		button = (Button)findViewById(R.id.button_help);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from getting or using the vibrator is swallowed, so the help page
				// still opens.
				try{
					Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);				
					vibrator.vibrate(GS.CLICK_VIBRATE);
				}
				catch(Exception ex)
				{}
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_url)));
				startActivity(myIntent);					
			}
		});
	}
	
	/**
	 * Loads the stored language before super.onCreate and setContentView, so onCreate calls this
	 * before any view lookup.
	 */
	private void initialize(Bundle savedInstanceState, int layoutResId) {
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(layoutResId);
	}

	/**
	 * The listener vibrates and then starts the given activity class; it is used for the credits,
	 * settings and units buttons.
	 */
	private void createInfoButtonListener(Button button, final Class infoActivityClass) {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);				
					vibrator.vibrate(GS.CLICK_VIBRATE);
				}
				catch(Exception ex)
				{}
				startActivity(new Intent(MainMenuActivity.this, infoActivityClass));
			}
		});
	}

	/**
	 * A new game always goes through IntroductionActivity, which chooses between a new game and a
	 * save slot.
	 */
	private void createNewGameButtonListener(Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);				
					vibrator.vibrate(GS.CLICK_VIBRATE);
				}
				catch(Exception ex)
				{}
				startActivity(new Intent(MainMenuActivity.this, IntroductionActivity.class));
			}
		});
	}
}
