/*
 * Reads and writes the single best score in a private SharedPreferences file; a score that was
 * never saved reads as 0.
 */
package com.ixnolix.taptapbubbles;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePreferences {

	private static final String PREFS_NAME = "GamePreferences";
	private static final String KEY_HIGH_SCORE = "highScore";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int restoreHighScore(Context context) {
		return getPreferences(context).getInt(KEY_HIGH_SCORE, 0);
	}

	public static void saveHighScore(Context context, int highScore) {
		// apply writes to disk in the background, so this returns without waiting for the write.
		getPreferences(context).edit().putInt(KEY_HIGH_SCORE, highScore).apply();
	}
}
