/*
 * Loads the preference screen from its XML resource and keeps the country entry's summary in step
 * with its value. The summary is set from the stored code when the screen opens, and from the new
 * code on each change.
 */
package com.prilevik.encadena;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.prilevik.animals.R;
import com.prilevik.encadena.utils.CountryUtils;
import com.prilevik.encadena.utils.preferences.Preferences;

/**
 * The preferences screen; the country shows its name as summary.
 */
public class PreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		ListPreference country = (ListPreference) findPreference(Preferences.KEY_USER_COUNTRY);
		country.setSummary(CountryUtils.getCountryName(this, Preferences.getUserCountry(this)));
		country.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(CountryUtils.getCountryName(PreferencesActivity.this, (String) newValue));
				// Returning true lets the new value be saved; false would keep the old one.
				return true;
			}
		});
	}
}
