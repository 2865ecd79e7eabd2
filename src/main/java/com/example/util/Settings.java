/*
 * Wraps the default SharedPreferences in one lazily created shared instance, with typed getters
 * and setters for the rate-prompt opt-out, the app-open counter, the password-set flag and the
 * voice and number passwords. Each setter writes synchronously with commit, so a getter called
 * right after sees the new value.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	private static Settings store;
	private String PRE_No_THANKS = "is_false";
	private String PRE_APP_OPEN_COUNTER = "app_open_counter";
	private String PRE_IS_SET = "is_set";
	private String PRE_PASSWORD = "password";
	private String PRE_PASSWORD_NUMBER = "password_number";

	private SharedPreferences pref;

	private Settings(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * The first call fixes the preferences; a context passed in later calls is not used.
	 */
	public static Settings getInstance(Context context) {

		if (store == null) {
			store = new Settings(context);
		}
		return store;

	}

	public void setNoThanks(boolean val) {
		pref.edit().putBoolean(PRE_No_THANKS, val).commit();
	}

	public boolean getNoThanks() {

		return pref.getBoolean(PRE_No_THANKS, false);
	}

	public void setAppOpenCounter(int val) {
		pref.edit().putInt(PRE_APP_OPEN_COUNTER, val).commit();
	}

	public int getAppOpenCounter() {

		// Defaults to 1, so the first launch counts as open number 1 in checkRateDialog.
		return pref.getInt(PRE_APP_OPEN_COUNTER, 1);
	}

	public void setIsSet(boolean val) {
		pref.edit().putBoolean(PRE_IS_SET, val).commit();
	}

	public boolean getIsSet() {

		return pref.getBoolean(PRE_IS_SET, false);
	}

	public void setVoicePassword(String val) {
		pref.edit().putString(PRE_PASSWORD, val).commit();
	}

	public String getVoicePassword() {

		return pref.getString(PRE_PASSWORD, "");
	}

	public void setNumberPassword(String val) {
		pref.edit().putString(PRE_PASSWORD_NUMBER, val).commit();
	}

	public String getNumberPassword() {

		// Until setNumberPassword runs, Lockscreennumber checks typed digits against this fixed
		// four-character default.
		return pref.getString(PRE_PASSWORD_NUMBER, "1234");
	}

}
