/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package com.example.util;

import android.util.Log;

public class Logger {

	public static void logger(String message) {
		Log.d("VoiceLocker", message);
	}
}
