/*
 * Drives a four-digit PIN setup screen. Digit and backspace buttons feed onClick, which passes
 * each key to setpassword, a two-phase routine whose state lives in the fields password, cpassword
 * and mode. The first four digits build the password and the next four build its confirmation. A
 * match stores the PIN through Settings and opens ConformpasswordActivity, while a mismatch resets
 * both phases. An interstitial ad is requested at creation and shown as soon as it loads.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixretro.voiceunlocker.R;

public class SetNumberPassword extends Activity implements View.OnClickListener {
	EditText edittext_pwd;
	Settings settings;
	/**
	 * Entry from phase 0; it holds up to four digits, and the fourth is added at the same moment
	 * mode switches to 1.
	 */
	String password = "";
	String cpassword = "";
	/**
	 * 0 while the first entry is typed, 1 while the confirmation is typed; only resetpassword sets
	 * it back to 0.
	 */
	int mode=0;
	TextView txt_enter_pwd;
	String number;
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setnumberpassword);
		settings=Settings.getInstance(this);
		edittext_pwd=(EditText)findViewById(R.id.edittext_pwd);
		txt_enter_pwd=(TextView)findViewById(R.id.txt_enter_pwd);
		edittext_pwd.setSelection(edittext_pwd.length());
		findViewById(R.id.btn_one).setOnClickListener(this);
		findViewById(R.id.btn_two).setOnClickListener(this);
		findViewById(R.id.btn_three).setOnClickListener(this);
		findViewById(R.id.btn_four).setOnClickListener(this);
		findViewById(R.id.btn_five).setOnClickListener(this);
		findViewById(R.id.btn_six).setOnClickListener(this);
		findViewById(R.id.btn_seven).setOnClickListener(this);
		findViewById(R.id.btn_eight).setOnClickListener(this);
		findViewById(R.id.btn_nine).setOnClickListener(this);
		findViewById(R.id.btn_zero).setOnClickListener(this);
		findViewById(R.id.btn_backspace).setOnClickListener(this);
		findViewById(R.id.img_secondfill).setOnClickListener(this);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
		adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
		// The listener shows the interstitial the moment loading finishes, so it appears over this
		// screen without any user action.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mInterstitialAd.show();
			}

			@Override
			public void onAdClosed() {
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Opens MainActivity explicitly, then super.onBackPressed finishes this screen.
		Intent intent = new Intent(SetNumberPassword.this, MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btn_one:
			number = "1";
			setpassword(number);
			break;
		case R.id.btn_two:
			number = "2";
			setpassword(number);
			break;
		case R.id.btn_three:
			number = "3";
			setpassword(number);
			break;
		case R.id.btn_four:
			number = "4";
			setpassword(number);
			break;
		case R.id.btn_five:
			number = "5";
			setpassword(number);
			break;
		case R.id.btn_six:
			number = "6";
			setpassword(number);
			break;
		case R.id.btn_seven:
			number = "7";
			setpassword(number);
			break;
		case R.id.btn_eight:
			number = "8";
			setpassword(number);
			break;
		case R.id.btn_nine:
			number = "9";
			setpassword(number);
			break;
		case R.id.btn_firstactivity:
			Intent intent = new Intent(SetNumberPassword.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_zero:
			number = "0";
			setpassword(number);
			break;
		case R.id.btn_backspace:
			// Backspace goes through the same path as the digits, as the sentinel "-1" that
			// setpassword checks first in each phase.
			number = "-1";
			setpassword(number);
			break;
		
		}
	}
	// "-1" stands for backspace; mode 0 takes the password, mode 1 its confirmation
	private void setpassword(String n) {
		if(mode==0)
		{
			if(n=="-1")
			{
				if(password.length()>0)
				{
					password=password.substring(0,password.length() - 1);
					edittext_pwd.setText(password);
					edittext_pwd.setSelection(edittext_pwd.length());
				}
			}	
			else if(password.length()==3)
			{	
				// A fourth digit ends phase 0. The field is cleared and the prompt changes before
				// the digit is appended, so the fourth digit is stored but never shown. For
				// example, keys 1, 2, 3 show "123"; key 4 leaves password "1234" and an empty
				// field.
				mode=1;
				edittext_pwd.setText("");
				edittext_pwd.setSelection(edittext_pwd.length());
				txt_enter_pwd.setText("Re Enter Your Password");
				password=password+n;
			
			}
			else
			{
				password=password+n;
				edittext_pwd.setText(password);
				edittext_pwd.setSelection(edittext_pwd.length());
			}
		}
		else if(mode==1)
		{
			// Backspace here only trims the confirmation and does nothing when it is empty; there
			// is no way back to editing the first entry except through resetpassword.
			if(n=="-1")
			{
				if(cpassword.length()>0)
				{
					cpassword=cpassword.substring(0,cpassword.length() - 1);
					edittext_pwd.setText(cpassword);
					edittext_pwd.setSelection(edittext_pwd.length());
				}
			}
			else if(cpassword.length()==3)
			{
				// The fourth confirmation digit triggers the comparison. For example, password
				// "1234" and keys 1, 2, 3, 5 give "1235", which fails equals, resets both entries
				// to phase 0 and shows the toast.
				cpassword=cpassword+n;
				edittext_pwd.setText(cpassword);
				edittext_pwd.setSelection(edittext_pwd.length());
				if(password.equals(cpassword))
				{
					// Only a matching pair is saved, and both entries are cleared before leaving,
					// so returning to this screen starts again from phase 0.
					settings.setNumberPassword(cpassword);
					resetpassword();
					Intent intent = new Intent(SetNumberPassword.this, ConformpasswordActivity.class);
					startActivity(intent);
				}
				else
				{
					resetpassword();
					Toast.makeText(SetNumberPassword.this, "Password not match", Toast.LENGTH_LONG).show();	
				}
			}
			else
			{
				cpassword=cpassword+n;
				edittext_pwd.setText(cpassword);
				edittext_pwd.setSelection(edittext_pwd.length());
			}
		}
	}
	/**
	 * Returns the screen to phase 0 with both entries empty; it is called after both a successful
	 * save and a mismatch.
	 */
	private void resetpassword() {
		edittext_pwd.setText("");
		edittext_pwd.setSelection(edittext_pwd.length());
		cpassword="";
		password="";
		mode=0;
		txt_enter_pwd.setText("Enter Your Password");
	}
}
