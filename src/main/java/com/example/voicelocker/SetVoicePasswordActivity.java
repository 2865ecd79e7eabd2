/*
 * Checking the toggle starts the recognizer, and onResults or onError unchecks it again, which
 * stops listening and resets the level bar. The latest top match is kept in heard and shown on
 * screen. The next button stores it through Settings and opens SetNumberPassword, and it refuses
 * while nothing has been heard.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.util.Settings;
import com.ixretro.voiceunlocker.R;

import java.util.ArrayList;

/**
 * Setup step 1: the user speaks the voice password, sees what was heard, and goes on to the PIN.
 */
public class SetVoicePasswordActivity extends Activity implements RecognitionListener {

	ToggleButton toggleButton;
	ProgressBar progressBar;
	TextView txt_heard, txt_error;
	SpeechRecognizer speech;
	Settings settings;
	/**
	 * Starts empty, so next is refused until a result arrives; a later result replaces it, and an
	 * error leaves the earlier one in place.
	 */
	String heard = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		settings = Settings.getInstance(this);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		txt_heard = (TextView) findViewById(R.id.textView1);
		txt_error = (TextView) findViewById(R.id.errortext);

		speech = SpeechRecognizer.createSpeechRecognizer(this);
		speech.setRecognitionListener(this);

		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// setChecked also fires this listener, so the unchecking in onResults and onError
				// passes through the else branch, which calls stopListening after recognition has
				// already ended.
				if (isChecked) {
					txt_error.setText("");
					speech.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
							.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
									RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
				} else {
					speech.stopListening();
					// Resets the level bar that onRmsChanged drives.
					progressBar.setProgress(0);
				}
			}
		});

		findViewById(R.id.btn_nextnopwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (heard.length() == 0) {
					txt_error.setText("Speak your password first");
					return;
				}
				// Saved on every press before SetNumberPassword opens, so the phrase stays stored
				// even if the PIN step is abandoned; this activity stays open underneath.
				settings.setVoicePassword(heard);
				startActivity(new Intent(SetVoicePasswordActivity.this, SetNumberPassword.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the recognizer created in onCreate.
		speech.destroy();
		super.onDestroy();
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// An empty or missing result list keeps the earlier phrase and only unchecks the toggle.
		if (matches != null && !matches.isEmpty()) {
			heard = matches.get(0);
			txt_heard.setText(heard);
		}
		toggleButton.setChecked(false);
	}

	@Override
	public void onError(int error) {
		txt_error.setText("Not heard, please try again");
		toggleButton.setChecked(false);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// The RMS level in dB is truncated to an int, and ProgressBar clamps values outside 0 to
		// max.
		progressBar.setProgress((int) rmsdB);
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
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
