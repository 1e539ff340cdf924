/*
 * Builds a fresh array of the game modes on each call, reading names from string resources and
 * best scores from Preferences, so the values are current at that moment.
 */
package com.prilevik.encadena.config;

import android.content.Context;

import com.prilevik.animals.R;
import com.prilevik.encadena.utils.preferences.Preferences;

public class Configurator {
	/**
	 * Mode 1: 10 hits within 60 s. Mode 2: as many hits as possible in 60 s. Each comes with the
	 * best score kept for it.
	 */
	public Mode[] getAllModes(Context context) {
		return new Mode[] {
				new Mode(1, context.getString(R.string.mode_goal), 10, 100, 60000, Preferences.getBestScore(context, 1)),
				new Mode(2, context.getString(R.string.mode_time), 0, 0, 60000, Preferences.getBestScore(context, 2)) };
	}
}
