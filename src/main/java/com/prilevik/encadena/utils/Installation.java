/*
 * Keeps one random UUID per install in the default shared preferences; synchronized so two first
 * callers cannot make two different ids.
 */
package com.prilevik.encadena.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The id of this installation for the ranking server.
 */
public class Installation {
	private static final String KEY_INSTALLATION_ID = "installation_id";

	/**
	 * Returns a random id made on first use and kept in the default shared preferences.
	 */
	public static synchronized String userID(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String id = preferences.getString(KEY_INSTALLATION_ID, null);

		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply writes in the background, but the in-memory preferences already return the id
			// to later calls.
			preferences.edit().putString(KEY_INSTALLATION_ID, id).apply();
		}

		return id;
	}
}
