/*
 * Robolectric checks for the smaller screens and helpers. Values set through PreferencesActivity
 * must read back through Preferences. InfoActivity must show its background image and its text.
 * AudioUtils must stay silent while sound_fx is false. The ad-server list must be requested only
 * once across activities; that last test proxies HTTP to StandInServer and counts the AdsServers
 * log lines.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.prilevik.animals.R;
import com.prilevik.encadena.enums.TypeSoundFX;
import com.prilevik.encadena.utils.AdsServerRemote;
import com.prilevik.encadena.utils.AudioUtils;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	@SuppressWarnings("deprecation")
	@Test
	public void preferencesWrittenOnTheScreenAreReadBack() {
		PreferencesActivity screen = Robolectric.setupActivity(PreferencesActivity.class);
		((EditTextPreference) screen.findPreference("user_alias")).setText("Zoe");
		ListPreference country = (ListPreference) screen.findPreference("user_country");
		// ListPreference.setValue does not call the change listener, so the listener is called by
		// hand, as a user's pick would call it. It must return true to accept FR.
		assertTrue(country.getOnPreferenceChangeListener().onPreferenceChange(country, "FR"));
		country.setValue("FR");
		((ListPreference) screen.findPreference("background_color")).setValue("#7CC47C");
		((CheckBoxPreference) screen.findPreference("sound_fx")).setChecked(false);

		assertEquals("France", country.getSummary());
		assertEquals("Zoe", Preferences.getUserAlias(screen));
		assertEquals("FR", Preferences.getUserCountry(screen));
		// The colour is stored as the hex string and read back as the parsed colour int.
		assertEquals(Color.parseColor("#7CC47C"), Preferences.getBackgoundColor(screen));
		assertFalse(Preferences.isSoundFXEnabled(screen));
	}

	@Test
	public void infoScreenShowsBackgroundAndText() {
		// Marks the ad servers as fetched so this screen makes no request.
		AdsServerRemote.isAdsServersUpdated = true;
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		assertTrue(((ImageView) info.findViewById(R.id.info_imageView_Background)).getDrawable() != null);
		ArrayList<View> found = new ArrayList<>();
		// Exactly one view in the window must show the info text.
		info.getWindow().getDecorView().findViewsWithText(found, info.getText(R.string.info_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void soundEffectsAreSilentWhenSwitchedOff() {
		AudioUtils.Init(RuntimeEnvironment.getApplication());
		// The pool is read from AudioUtils' private static field. Reporting the chime as loaded
		// lets the shadow record whether it was played.
		SoundPool pool = ReflectionHelpers.getStaticField(AudioUtils.class, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.magic_chime, true);
		// commit writes synchronously, so the next playSound reads the new value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound_fx", false).commit();
		// SHAPE_HIT is expected to play magic_chime only once sound_fx is true.
		AudioUtils.playSound(RuntimeEnvironment.getApplication(), TypeSoundFX.SHAPE_HIT);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.magic_chime));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound_fx", true).commit();
		AudioUtils.playSound(RuntimeEnvironment.getApplication(), TypeSoundFX.SHAPE_HIT);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.magic_chime));
	}

	@Test
	public void firstScreenAsksTheAdServerOnce() throws Exception {
		HttpServer server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
			// Clearing the flag makes the first activity ask for the list. The inline executor
			// runs that request on this thread.
			AdsServerRemote.isAdsServersUpdated = false;
			Robolectric.setupActivity(InfoActivity.class);
			ShadowLooper.idleMainLooper();
			// There must be exactly one AdsServers log line, with this exact message.
			assertEquals(1, ShadowLog.getLogsForTag("AdsServers").size());
			assertEquals("ads-servers for app 8 in ES", ShadowLog.getLogsForTag("AdsServers").get(0).msg);
			assertTrue(AdsServerRemote.isAdsServersUpdated);

			// The flag is now set, so a second activity adds no log line.
			Robolectric.setupActivity(ModesActivity.class);
			ShadowLooper.idleMainLooper();
			assertEquals(1, ShadowLog.getLogsForTag("AdsServers").size());
		} finally {
			// The proxy settings and the server are cleaned up even if an assertion fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
