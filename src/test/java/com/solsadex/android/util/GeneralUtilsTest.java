/*
 * Checks that a language saved as a setting through FilesManagerImpl is read back by
 * GeneralUtils.loadLanguage and applied to the locale of the context's resource configuration.
 */
package com.solsadex.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralUtilsTest {

	@Test
	public void loadLanguageAppliesTheSavedLanguageAndCountry() {
		Context context = RuntimeEnvironment.getApplication();
		FilesManagerImpl filesManager = new FilesManagerImpl(context);
		// The value joins language and country with an underscore, and the assertion expects it
		// split into Locale("zh", "TW").
		filesManager.saveSetting("language", "zh_TW");
		filesManager.release();

		GeneralUtils.loadLanguage(context);

		assertEquals(new Locale("zh", "TW"), context.getResources().getConfiguration().locale);
	}
}
