package com.belteza.forgottentales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belteza.configserver.ConfigServer;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.view.NoOpGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, with the config server stand-in up: not a test of anything.
 * The launcher activity, or the declared activity named by -Dactivity=<class>, is started through its intent;
 * the looper runs for two seconds (and the game screen, started as Introduction's "New" starts it, draws frames), then the texts of the window's views are
 * printed and a screenshot is saved as target/<activity>.png.
 * <pre>mvn -B -q test -Dtest=Start [-Dactivity=com.belteza.forgottentales.SettingsActivity]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The server runs before any activity starts and is stopped in finally, even when the
		// start or the screenshot throws.
		ConfigServer server = new ConfigServer(ConfigServer.DEFAULT_FOLDER);
		// Robolectric's media player plays every sound as a 1 s clip
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		try {
			Application application = RuntimeEnvironment.getApplication();
			// Without -Dactivity the property is empty, and the package's launcher intent is used.
			String name = System.getProperty("activity", "");
			Intent intent = name.isEmpty()
					? application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())
					: new Intent().setClassName(application, name);
			Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			// The game screen needs the settings that Introduction's "New" saves. One second of
			// looper time lets that click's work run. The screen the click opens is not used; the
			// game is built again below from the intent.
			if (TowerGameActivity.class.equals(activityClass)) {
				// the game starts as Introduction's "New" starts it, after the settings that this button saves
				Robolectric.buildActivity(IntroductionActivity.class).setup().get().findViewById(R.id.button_new).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			GLSurfaceView.Renderer renderer = null;
			if (activity instanceof TowerGameActivity) {
				// Runs posted work so the view tree exists. The game view is taken as the first
				// child of the first child of content, so another layout breaks this lookup.
				shadowOf(Looper.getMainLooper()).idle();
				View gameView = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
				// GLSurfaceView keeps its renderer in a private field, so it is read by
				// reflection. With no surface, this thread plays the GL thread.
				renderer = ReflectionHelpers.getField(gameView, "mRenderer");
				renderer.onSurfaceCreated(new NoOpGL(), null);
				renderer.onSurfaceChanged(new NoOpGL(), gameView.getWidth(), gameView.getHeight());
			}
			// 40 rounds of 50 ms: both the wall clock (sleep) and the looper clock move by 2 s.
			for (int i = 0; i < 40; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (renderer != null) {
					renderer.onDrawFrame(new NoOpGL());
				}
			}
			View window = activity.getWindow().getDecorView();
			printTexts(window);
			// Dialogs that were shown earlier and have since closed are skipped.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("dialog:");
					printTexts(dialog.getWindow().getDecorView());
				}
			}
			// The qualifiers give 800x480 dp at mdpi, so the decor view is 800x480 px. The NATIVE
			// graphics mode is what draws real pixels into it.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			// FileOutputStream throws if the target folder does not exist.
			File file = new File("target", activityClass.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("screenshot: " + file);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Views that are INVISIBLE or GONE are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// A CompoundButton is a TextView, so it prints with its check state, "[x] " or "[ ] ".
			// A ViewGroup is never a TextView, so the else branch loses nothing.
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + checked + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
