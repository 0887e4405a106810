/*
 * Builds the Android side of the game from one activity: the game view, the files, effects and
 * notification managers, optional banner and full-screen ads, a hidden text input and analytics.
 * All of these are laid out in a RelativeLayout that becomes the content view. The game core
 * reaches it through GameListener, registering its Executable and Playable, which Engine hands on
 * to the view, full-screen advert and text input. The core also asks it for effects, files, ads,
 * scores and backups. The activity relays pause, key, low-memory and release calls.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Debug;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.engine.view.GameRenderer;
import com.solsadex.android.engine.view.GameView;
import com.solsadex.android.engine.view.GameViewICS;
import com.solsadex.android.engine.view.GameViewInterface;
import com.solsadex.android.engine.view.TextureManager;
import com.solsadex.android.util.Advert;
import com.solsadex.android.util.AndroidNativeAnalytics;
import com.solsadex.android.util.FullScreenAdvert;
import com.solsadex.android.util.FullScreenAdvertAdmob;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.android.util.TextInput;
import com.solsadex.game.Analytics;
import com.solsadex.game.AnalyticsStub;
import com.solsadex.game.GS;
import com.solsadex.game.GameListener;
import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Engine implements GameListener {
	// controls
	private boolean joystickEnabled; 
	
	private GameViewInterface gameView;
	private Activity activity;
	private Playable playable;
	private Executable executable;
	private FilesManagerImpl filesManager;
	private EffectsManagerImpl effectsManager;
	private NotificationsManagerImpl notificationsManager;
	private FullScreenAdvert fullScreenAdvert;
	private Advert advert;
	private boolean showAds;
	private HighScores highScores;
	private TextInput textInput;
	private Analytics analytics;
	
	// debugging	
	private boolean debuggingStarted = false;
	
	/**
	 * Order matters: settings are read through the files manager before the view is built, the
	 * view needs joystickEnabled, and the effects and notification managers take the view's
	 * context.
	 */
	public Engine(Activity activity, boolean showAds) {
		this.activity = activity;
		this.showAds = showAds;

		highScores = new HighScores(activity);
		filesManager = new FilesManagerImpl(activity);
		RelativeLayout relativeLayout = new RelativeLayout(activity);

		// Texture filters keep TextureManager's defaults unless the resource says "nearest".
		if (activity.getString(R.string.rendering_mag_filter).equals("nearest")) {
			TextureManager.MAG_FILTER = GLES10.GL_NEAREST;
		}
		if (activity.getString(R.string.rendering_min_filter).equals("nearest")) {
			TextureManager.MIN_FILTER = GLES10.GL_NEAREST;
		}
		
		// Integer.valueOf throws NumberFormatException if this resource is not a whole number.
		GameRenderer.MAX_ZOOM = Integer.valueOf(activity.getString(R.string.rendering_max_zoom));
		
		joystickEnabled = Boolean.parseBoolean(activity.getString(R.string.joystick_enabled));
		// The stored joystick preference is read only when the resource enables the joystick, so a
		// false resource overrides it.
		if (joystickEnabled) {
			joystickEnabled = Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_JOYSTICK, EngineStatics.DEFAULT_JOYSTICK));
		}

		// API levels 14 to 16 get the GameViewICS variant; every other level gets GameView.
		if (Integer.valueOf(Build.VERSION.SDK) >= 14 && Integer.valueOf(Build.VERSION.SDK) <= 16)  {
			gameView = new GameViewICS(activity, filesManager, joystickEnabled);
		} else {
			gameView = new GameView(activity, filesManager, joystickEnabled);
		}
		
		effectsManager = new EffectsManagerImpl(gameView.getContext());
		// Settings come back as text; Boolean.valueOf reads any value other than "true", ignoring
		// case, as false.
		effectsManager.setSounds(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_SOUNDS, EngineStatics.DEFAULT_SOUNDS)));
		effectsManager.setVibrate(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_VIBRATE, EngineStatics.DEFAULT_VIBRATE)));
		effectsManager.setMusic(Boolean.valueOf(filesManager.readSetting(EngineStatics.PREFERENCE_MUSIC, EngineStatics.DEFAULT_MUSIC)));
		notificationsManager = new NotificationsManagerImpl(gameView.getContext(), activity);
		relativeLayout.addView(gameView.getView());
		
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		// Below API 10 or with showAds off, advert and fullScreenAdvert stay null, which the
		// ad-related methods below check before use.
		if (sdkVersion >= 10 && showAds) {
			MobileAds.initialize(activity);
			fullScreenAdvert = new FullScreenAdvertAdmob(activity);
			
			// advert
			boolean useMopub = Boolean.valueOf(filesManager.readSetting(EngineStatics.MOPUB_ENABLED, "true"));
			boolean showAndHideAds = Boolean.valueOf(filesManager.readSetting(EngineStatics.SHOW_AND_HIDE_ADS, "true"));
			advert = new Advert(activity, showAndHideAds);
			L.d(this, "read mopub="+useMopub);
			
			// Banner size in dp: 320 x 50
			Resources r = activity.getResources();
			// Converts the 320x50 dp banner to pixels; at density 2.0 it becomes 640x100.
			int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
			int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, r.getDisplayMetrics());
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeLayout.addView(advert.getAdView(), params);
		}
		
		// Separate layout params put the text input at the top, while the banner sits at the
		// bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textInput = new TextInput(activity);
		relativeLayout.addView(textInput, params);
		// Stays hidden until showTextInput is called.
		textInput.setVisibility(View.GONE);
		
		activity.setContentView(relativeLayout);
		// Both branches assign analytics, so it is set from here until release nulls it.
		if (sdkVersion >= 9) {
			analytics = new AndroidNativeAnalytics(activity);
		} else {
			analytics = new AnalyticsStub();
		}	
	}

	@Override
	public void registerExecutable(Executable executable) {
		// Stored so showFullScreenAdvert can queue an event when there is no full-screen advert.
		this.executable = executable;
		gameView.registerExecutable(executable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerExecutable(executable);
		}
		if (textInput != null) {
			textInput.registerExecutable(executable);
		}
	}
	
	@Override
	public void registerPlayable(Playable playable) {
		this.playable = playable;
		gameView.registerPlayable(playable);
		if (fullScreenAdvert != null) {
			fullScreenAdvert.registerPlayable(playable);
		}
		if (textInput != null) {
			textInput.registerPlayable(playable);
		}
	}
	
	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		gameView.registerTiledBackground(tiledBackground);
	}

	@Override
	public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
		gameView.setUserInputParameters(longClickTime, movingMinimumRange, joystickParameters);
	}
	
	@Override 
	public void setAdvertVisible(boolean visible) {
		if (advert != null) {
			advert.setVisible(visible);
		}
	}

	public void onPause() {
		if (advert != null) {
			advert.pause();
		}

		gameView.stop();
		gameView.onPause();
		gameView.release();
	}

	/**
	 * Frees the advert, files, effects, notifications and analytics before dropping references;
	 * the key handlers check gameView for null and fall through to false afterwards.
	 */
	public void release() {
		if (advert != null) {
			advert.release();
		}
		filesManager.release();
		effectsManager.release();

		playable = null;
		executable = null;
		notificationsManager.release();
		notificationsManager = null;
		analytics.release();
		gameView = null;
		filesManager = null;
		analytics = null;
	}	

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (gameView != null) {
			return gameView.onKeyUp(keyCode, event);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullScreenAdvert != null && fullScreenAdvert.onBackPressed()) {
				return true;
			}
		}
		
		// debugging
		if (GS.DEBUG && keyCode == KeyEvent.KEYCODE_MENU) {
			if (!debuggingStarted) {
				debuggingStarted = true;
				Debug.startMethodTracing("game.trace");
			} else {
				debuggingStarted = false;
				Debug.stopMethodTracing();
			}
			return true;
		}
		
		if (gameView != null) {
			return gameView.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	public EffectsManager getEffectsManager() {
		return effectsManager;
	}
	
	@Override
	public FilesManager getFilesManager() {
		return filesManager;
	}
	
	@Override
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}

	public Context getContext() {
		return gameView.getContext();
	}
	
	public Executable getExecutable() {
		return executable;
	}

	public Playable getPlayable() {
		return playable;
	}
	
	@Override
	public Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onEndGame() {
		activity.finish();		
	}

	@Override
	public void sendScore(int playerId, int score, String nick) {
		highScores.sendScore(playerId, score, nick);
	}

	public void onLowMemory() {
		gameView.onLowMemory();
	}

	@Override
	public void doBackup() {
		// BackupManager needs API 8; older devices skip the backup request.
		if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
			new BackupExecutor(activity);
		}
	}

	@Override
	public void showFullScreenAdvert() {
		// Saves new_game as "true" first; without a full-screen advert, FULL_SCREEN_ADD_LOADED is
		// queued to the playable at once, provided both executable and playable were registered.
		filesManager.saveSetting("new_game","true");
		if (fullScreenAdvert != null) {
			fullScreenAdvert.show();
		} else if (executable != null && playable != null) {
			executable.addTask(playable, new Event(Event.FULL_SCREEN_ADD_LOADED), -1L);
		}
	}

	@Override
	public void hideFullScreenAdvert() {
		
	}

	@Override
	public void putCustomDataForBugReport(String key, String value) {

	}

	@Override
	public void zoom(float percent) {
		gameView.zoom(percent);
		
	}

	@Override
	public boolean isMultitouchSupported() {
		// Multitouch is reported from API level 8 on, by version alone.
		return Integer.valueOf(Build.VERSION.SDK) >= 8;
	}

	@Override
	public void sendCaughtException(Exception exception) {
		
	}

	@Override
	public void showTextInput(final TextInputType type, final TextInputListener listener, final String caption) {
		textInput.show(type, listener, caption);
	}

	@Override
	public void hideTextInput() {
		textInput.hide();
	}

	@Override
	public boolean isShowingAds() {
		return showAds;
	}

	@Override
	public V2d getAdvertSize() {
		if (advert == null) {
			// Without a banner the size is V2d.V0.
			return V2d.V0;
		}
		return advert.getSize();
	}

	@Override
	public boolean isJoystickEnabled() {
		return joystickEnabled;
	}
	
	@Override
	public void openRatingPage() {
		// Runs only when Google Play is installed and this app was installed from it.
		if (GeneralUtils.isGooglePlayInstalled(activity) && GeneralUtils.isInstalledFromGooglePlay(activity)) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask (){
				@Override
				public void run(){
					// Cancelling inside run lets the timer's thread end after this single task;
					// the link opens one second after the call.
					timer.cancel();
					Intent goToMarket = new Intent(Intent.ACTION_VIEW);
					goToMarket.setData(Uri.parse(activity.getString(R.string.rate_link)));
					activity.startActivity(goToMarket);
				}
		  	 }, 1000);
		}
	}
}
