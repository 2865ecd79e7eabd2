/*
 * Full-screen numeric keypad shown over the keyguard, where digit buttons build a four-digit entry
 * checked against the number password in Settings. Entering the fourth digit starts the check. A
 * match finishes the activity and, when the intent's "ispasswordsetted" extra is 1, also opens
 * SetVoicePasswordActivity; a mismatch clears the entry and asks again. Back does nothing,
 * onKeyDown consumes KEYCODE_HOME, and the img_firstactivity button opens LockScreenVoice with the
 * same extra.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.util.Settings;
import com.ixretro.voiceunlocker.R;

public class Lockscreennumber extends Activity implements View.OnClickListener {

	EditText edittxt_pwd;
	/**
	 * 1 when the caller is changing an existing password (MainActivity's button sends 1); any
	 * other value just closes the keypad on a match.
	 */
	int ispwdsetted;
	Settings settings;
	TextView txt_enterpwd;
	String num = "";
	/**
	 * Digits typed so far; it holds at most three, because the fourth starts the check.
	 */
	String pwd = "";

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_numberscreen);
		settings = Settings.getInstance(this);
		// getExtras() is non-null only if the launching intent carries extras, so every caller
		// must supply ispasswordsetted; with extras but no such key it reads as 0.
		ispwdsetted = getIntent().getExtras().getInt("ispasswordsetted");

		edittxt_pwd = (EditText) findViewById(R.id.edittext_password);
		txt_enterpwd = (TextView) findViewById(R.id.txt_pwd);

		findViewById(R.id.img_one).setOnClickListener(this);
		findViewById(R.id.img_two).setOnClickListener(this);
		findViewById(R.id.img_three).setOnClickListener(this);
		findViewById(R.id.img_four).setOnClickListener(this);
		findViewById(R.id.img_five).setOnClickListener(this);
		findViewById(R.id.img_six).setOnClickListener(this);
		findViewById(R.id.img_seven).setOnClickListener(this);
		findViewById(R.id.img_eight).setOnClickListener(this);
		findViewById(R.id.img_nine).setOnClickListener(this);
		findViewById(R.id.img_zero).setOnClickListener(this);
		findViewById(R.id.img_firstactivity).setOnClickListener(this);
		findViewById(R.id.img_backspace).setOnClickListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {
		// on back pressed do nothing
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Only KEYCODE_HOME is consumed; every other key returns false without reaching super.
		switch (keycode) {
		case KeyEvent.KEYCODE_HOME:
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_one:
			num = "1";
			typePasswordForUnlock(num);

			break;
		case R.id.img_two:
			num = "2";
			typePasswordForUnlock(num);

			break;
		case R.id.img_three:
			num = "3";
			typePasswordForUnlock(num);

			break;
		case R.id.img_four:
			num = "4";

			typePasswordForUnlock(num);

			break;
		case R.id.img_five:
			num = "5";
			typePasswordForUnlock(num);

			break;
		case R.id.img_six:
			num = "6";
			typePasswordForUnlock(num);

			break;
		case R.id.img_seven:
			num = "7";
			typePasswordForUnlock(num);

			break;
		case R.id.img_eight:
			num = "8";
			typePasswordForUnlock(num);

			break;
		case R.id.img_nine:
			num = "9";
			typePasswordForUnlock(num);

			break;
		// This activity is not finished here, so it stays under LockScreenVoice on the stack.
		case R.id.img_firstactivity:

			Intent intent = new Intent(Lockscreennumber.this,
					LockScreenVoice.class);
			intent.putExtra("ispasswordsetted", ispwdsetted);
			startActivity(intent);

			break;
		case R.id.img_zero:
			num = "0";
			typePasswordForUnlock(num);

			break;
		case R.id.img_backspace:
			// -1 is the backspace marker that typePasswordForUnlock tests for.
			num = "-1";
			typePasswordForUnlock(num);

			break;
		default:
			break;
		}

	}

	private void typePasswordForUnlock(String num) {
		// Compared with ==, which matches only because onClick passes the same interned literal
		// "-1"; a string built at run time would fall into the digit branch.
		if (num == "-1") {
			if (pwd.length() > 0) {
				pwd = pwd.substring(0, pwd.length() - 1);
				edittxt_pwd.setText(pwd);
				edittxt_pwd.setSelection(edittxt_pwd.length());
			}
		} else {
			// With three digits stored the new one completes the code, e.g. "582" plus "7" gives
			// "5827", which is checked against getNumberPassword(); the field is cleared first, so
			// the fourth digit is never displayed.
			if (pwd.length() == 3) {
				edittxt_pwd.setText("");
				edittxt_pwd.setSelection(edittxt_pwd.length());
				pwd = pwd + num;
				if (pwd.equals(settings.getNumberPassword())) {

					// On a match the keypad finishes in both branches; finishing before
					// startActivity still lets SetVoicePasswordActivity open to change the
					// password.
					if (ispwdsetted == 1) {
						finish();

						Intent voiceActivityIntent = new Intent(
								Lockscreennumber.this,
								SetVoicePasswordActivity.class);
						startActivity(voiceActivityIntent);
					} else {
						finish();
					}
				} else {
					resetpassword();
				}
			} else {
				pwd = pwd + num;
				edittxt_pwd.setText(pwd);
				edittxt_pwd.setSelection(edittxt_pwd.length());
			}
		}
	}

	/**
	 * Called on a mismatch; the prompt text stays changed for later attempts because nothing here
	 * restores it.
	 */
	private void resetpassword() {
		edittxt_pwd.setText("");
		edittxt_pwd.setSelection(edittxt_pwd.length());
		pwd = "";
		txt_enterpwd.setText("ReEnter Your Password");

	}
}
