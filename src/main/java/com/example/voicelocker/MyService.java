/*
 * Keeps a screen-off receiver registered from onCreate to onDestroy, and every screen-off
 * broadcast starts LockScreenVoice in plain unlock mode. START_STICKY asks the system to recreate
 * the service if it is killed, and onCreate then registers the receiver again.
 */
package com.example.voicelocker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Lock service: while it runs, the screen turning off brings up the voice lock screen.
 */
public class MyService extends Service {

	BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(context, LockScreenVoice.class);
			// A service has no task of its own, so an activity started from it needs NEW_TASK.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			lock.putExtra("ispasswordsetted", 0);
			startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOff);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
