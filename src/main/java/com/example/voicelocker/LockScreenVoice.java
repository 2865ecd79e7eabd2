/*
 * Compares the first recognized phrase with the stored voice password, ignoring case. The mic
 * button starts the recognizer, and onResults or onError then hides the progress view and either
 * finishes the screen or shows an error. The 123 button hands over to Lockscreennumber with the
 * same ispasswordsetted value and finishes this screen. Because back is swallowed, the screen is
 * left only by a match or through the PIN pad.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.util.Settings;
import com.ixretro.voiceunlocker.R;

import java.util.ArrayList;

/**
 * Voice lock screen shown over the keyguard. The stored phrase unlocks; an "ispasswordsetted"
 * extra of 1 means the password is being changed, so unlocking opens SetVoicePasswordActivity.
 */
public class LockScreenVoice extends Activity implements RecognitionListener, View.OnClickListener {

	/**
	 * 0 for a plain unlock, as MyService sends it; 1 when the unlock is part of changing the
	 * password; any other value behaves like 0.
	 */
	int ispwdsetted;
	Settings settings;
	SpeechRecognizer speech;
	View btn_progress;
	TextView txt_password, txt_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SHOW_WHEN_LOCKED lets this window appear above the keyguard, and KEEP_SCREEN_ON keeps
		// the screen from turning off while the user speaks.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_voicelockscreen);
		settings = Settings.getInstance(this);
		// A missing extra defaults to 0, a plain unlock.
		ispwdsetted = getIntent().getIntExtra("ispasswordsetted", 0);

		btn_progress = findViewById(R.id.btn_progress);
		txt_password = (TextView) findViewById(R.id.txt_password);
		txt_error = (TextView) findViewById(R.id.txt_error);
		findViewById(R.id.btn_mike).setOnClickListener(this);
		findViewById(R.id.img_123).setOnClickListener(this);

		// One recognizer serves the screen's whole lifetime and is released in onDestroy; its
		// callbacks come to this activity.
		speech = SpeechRecognizer.createSpeechRecognizer(this);
		speech.setRecognitionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mike:
			// Clears the last error so a retry starts blank.
			txt_error.setText("");
			btn_progress.setVisibility(View.VISIBLE);
			// The free-form model accepts any phrase; the answer arrives later in onResults or
			// onError.
			speech.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
					.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
			break;
		case R.id.img_123:
			Intent intent = new Intent(this, Lockscreennumber.class);
			intent.putExtra("ispasswordsetted", ispwdsetted);
			startActivity(intent);
			// Finishing here means that back on the PIN pad cannot return to this screen.
			finish();
			break;
		}
	}

	/**
	 * Not calling super keeps back from dismissing the lock.
	 */
	@Override
	public void onBackPressed() {
		// on back pressed do nothing
	}

	@Override
	protected void onDestroy() {
		// Frees the recognizer's connection to the speech service when the screen closes.
		speech.destroy();
		super.onDestroy();
	}

	@Override
	public void onResults(Bundle results) {
		btn_progress.setVisibility(View.INVISIBLE);
		ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Only the top match is compared; a missing or empty result list counts as the empty
		// string.
		String heard = matches == null || matches.isEmpty() ? "" : matches.get(0);
		txt_password.setText(heard);
		// The whole phrase must match, with case ignored: "Open Sesame" unlocks for a stored "open
		// sesame", but "open sesame please" does not.
		if (heard.equalsIgnoreCase(settings.getVoicePassword())) {
			// Unlocking always closes this screen; only in change mode does step one of setup open
			// in its place.
			finish();
			if (ispwdsetted == 1) {
				startActivity(new Intent(this, SetVoicePasswordActivity.class));
			}
		} else {
			txt_error.setText("Wrong password, try again");
		}
	}

	@Override
	public void onError(int error) {
		// Any recognizer error just resets the view and shows a message; the user can press the
		// mic again.
		btn_progress.setVisibility(View.INVISIBLE);
		txt_error.setText("Not heard, please try again");
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
