/*
 * Each getter reads the default shared preferences afresh and falls back to a fixed default, so
 * nothing is cached here. The setters use apply, which writes in the background. Best scores live
 * under one key per mode, made from a prefix and the mode id.
 */
package com.prilevik.encadena.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * Static access to the default shared preferences, under the keys of res/xml/preferences.xml.
 */
public class Preferences {
	public static final String KEY_USER_ALIAS = "user_alias";
	public static final String KEY_USER_COUNTRY = "user_country";
	public static final String KEY_BACKGROUND_COLOR = "background_color";
	public static final String KEY_AUTO_UPDATE_RANKING = "auto_update_ranking";
	public static final String KEY_SOUND_FX = "sound_fx";
	private static final String KEY_GLOBAL_RANKING = "global_ranking";
	private static final String KEY_RANKING_LAST_UPDATE = "ranking_last_update";
	private static final String KEY_BEST_SCORE = "best_score_";

	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getBackgoundColor(Context context) {
		// Color.parseColor throws IllegalArgumentException for stored text it cannot read as a
		// colour.
		return Color.parseColor(get(context).getString(KEY_BACKGROUND_COLOR, "#87CEEB"));
	}

	public static String getUserAlias(Context context) {
		return get(context).getString(KEY_USER_ALIAS, "Player");
	}

	public static String getUserCountry(Context context) {
		// The country code is returned as stored; RankingParser lower-cases codes when it reads
		// rows.
		return get(context).getString(KEY_USER_COUNTRY, "ES");
	}

	public static boolean isAutoUpdateRanking(Context context) {
		return get(context).getBoolean(KEY_AUTO_UPDATE_RANKING, true);
	}

	public static boolean isSoundFXEnabled(Context context) {
		return get(context).getBoolean(KEY_SOUND_FX, true);
	}

	/**
	 * The cached raw ranking reply; the literal "" when there is none, which RankingActivity
	 * compares by reference.
	 */
	public static String getGlobalRanking(Context context) {
		return get(context).getString(KEY_GLOBAL_RANKING, "");
	}

	public static void setGlobalRanking(Context context, String globalRanking) {
		get(context).edit().putString(KEY_GLOBAL_RANKING, globalRanking).apply();
	}

	public static long getRankingLastUpdate(Context context) {
		return get(context).getLong(KEY_RANKING_LAST_UPDATE, 0);
	}

	/**
	 * A getter result of 0 means no time has been stored.
	 */
	public static void setRankingLastUpdate(Context context, long time) {
		get(context).edit().putLong(KEY_RANKING_LAST_UPDATE, time).apply();
	}

	public static int getBestScore(Context context, int modeId) {
		// Example: mode 2 is stored under best_score_2, and a mode with no stored score reads 0.
		return get(context).getInt(KEY_BEST_SCORE + modeId, 0);
	}

	/**
	 * Overwrites without comparing; GameActivity.endGame checks that the score is higher before
	 * calling it.
	 */
	public static void setBestScore(Context context, int modeId, int score) {
		get(context).edit().putInt(KEY_BEST_SCORE + modeId, score).apply();
	}
}
