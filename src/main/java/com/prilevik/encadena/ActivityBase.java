/*
 * getLayout returns the view it is given unchanged, so subclasses wrap their content view in it;
 * on the way it starts an AsyncTask that fetches the ad servers off the UI thread while the static
 * AdsServerRemote flag is still false.
 */
package com.prilevik.encadena;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.prilevik.encadena.utils.AdsServerRemote;
import com.prilevik.encadena.utils.preferences.Preferences;

/**
 * Base of the app's screens. The first screen in a process asks the ad server for the servers of
 * the user's country; no ad banner is shown.
 */
public class ActivityBase extends Activity {

	public View getLayout(View view) {
		if (!AdsServerRemote.isAdsServersUpdated) {
			new AdsServersTask().execute(Preferences.getUserCountry(this));
		}
		return view;
	}

	private static class AdsServersTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... country) {
			return new AdsServerRemote().getAdsServers(country[0]);
		}

		@Override
		protected void onPostExecute(String adsServers) {
			// Concatenating with "" turns a null reply into the text null.
			Log.i("AdsServers", "" + adsServers);
			AdsServerRemote.isAdsServersUpdated = true;
		}
	}
}
