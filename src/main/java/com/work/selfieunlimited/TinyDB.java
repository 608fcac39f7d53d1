package com.work.selfieunlimited;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small store for the downloaded responses and screen state, kept in the default
 * SharedPreferences. A list is kept as one string joined with a separator.
 */
public class TinyDB {
	private static final String LIST_SEPARATOR = "‚‗‚";
	private SharedPreferences preferences;

	public TinyDB(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * "" for an absent key.
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	/**
	 * A new list that the caller may change; empty for an absent key.
	 */
	public ArrayList<String> getListString(String key) {
		String joined = preferences.getString(key, "");
		if (joined.isEmpty()) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(TextUtils.split(joined, LIST_SEPARATOR)));
	}

	public void putListString(String key, ArrayList<String> list) {
		putString(key, TextUtils.join(LIST_SEPARATOR, list));
	}
}
