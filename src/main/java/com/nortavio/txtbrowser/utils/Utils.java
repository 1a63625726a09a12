/*
 * Saves and restores the reading position in the private SharedPreferences file "TxtBrowser": a
 * scroll offset, the index of the current text and a percent string. Each setter uses commit(),
 * which writes synchronously, so the value is stored on disk by the time the setter returns.
 */
package com.nortavio.txtbrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {

	public static int getScrollY(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TxtBrowser",
				Context.MODE_PRIVATE);

		// Returns 0 when no offset has been saved yet.
		return settings.getInt("scrollY", 0);
	}

	public static void setScrollY(Context context, int y) {
		SharedPreferences settings = context.getSharedPreferences("TxtBrowser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("scrollY", y);
		editor.commit();
	}

	public static int getTxtIndex(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TxtBrowser",
				Context.MODE_PRIVATE);

		// The index is stored under the key "txtName", and -1 is returned when none has been
		// saved.
		return settings.getInt("txtName", -1);
	}

	public static void setTxtIndex(Context context, int txtIndex) {
		SharedPreferences settings = context.getSharedPreferences("TxtBrowser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("txtName", txtIndex);
		editor.commit();
	}

	public static void setPercent(Context context, String percent) {
		SharedPreferences settings = context.getSharedPreferences("TxtBrowser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("percent", percent);
		editor.commit();
	}

	public static String getPercent(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TxtBrowser",
				Context.MODE_PRIVATE);
		String percent = settings.getString("percent", null);
		// If no percent was saved, the null default concatenates to the literal string "null%".
		return percent + "%";
	}
}
