/*
 * Reaching this layout is what completes setup. Each creation, rotation included, sets the flag
 * again and calls startService, which does not create a second MyService while one runs.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.util.Settings;
import com.ixretro.voiceunlocker.R;

/**
 * Setup step 3: the password counts as set from here on, and the lock service starts.
 */
public class ConformpasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conformpassword);
		Settings.getInstance(this).setIsSet(true);
		startService(new Intent(this, MyService.class));
	}
}
