/*
 * Home screen of the app. It starts MyService when a password is set and sends the set-password
 * button to LockScreenVoice (flag 1) or SetVoicePasswordActivity. It may also show a rate prompt
 * based on a launch counter. It downloads an app catalog through GetDataFromServer, and
 * onTaskComplete drops this app's own package, refills the shared static list_app and fills three
 * promo tiles tagged with their list index. A banner and an interstitial ad load on create. Back
 * opens ExitListActivity for a result, and the activity finishes only if that returns exit true.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.network.AsyncTaskCompleteListener;
import com.app.network.GetDataFromServer;
import com.app.network.JSONObjectApp;
import com.app.network.JsonParser;
import com.example.util.Constant;
import com.example.util.Logger;
import com.example.util.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixretro.voiceunlocker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainActivity extends Activity implements
        AsyncTaskCompleteListener<String> {

    /**
     * Static so ExitListActivity can copy it; it is empty until the catalog arrives and is cleared
     * and refilled by checkForCurrentApp each time.
     */
    public static ArrayList<JSONObjectApp> list_app = new ArrayList<JSONObjectApp>();
    /**
     * Request code handed to GetDataFromServer and passed back to onTaskComplete to identify the
     * catalog reply.
     */
    public static final int APP_LIST = 0;
    /**
     * Used by checkForCurrentApp as the number of parsed entries to walk, so getAppDetail must
     * return at least this many or get(i) throws inside onTaskComplete's try.
     */
    int total_app;

    ImageView img1, img2, img3;
    TextView txt1, txt2, txt3;
    /**
     * REQUEST_CODE tags the ExitListActivity launch; RESULT_CODE must equal
     * ExitListActivity.RESULT_CODE for the exit answer to be read.
     */
    public final int REQUEST_CODE = 2;
    public final int RESULT_CODE = 3;

    Settings settings;
    Uri mImageCaptureUri;
    InterstitialAd mInterstitialAd;
    AdRequest.Builder adRequestBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        settings = Settings.getInstance(this);

        // Runs on every onCreate, so the open counter advances each time this activity is created.
        checkRateDialog();

        if (settings.getIsSet()) {
            startService(new Intent(this, MyService.class));

        }

        findViewById(R.id.img_set_password).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (settings.getIsSet()) {
                            Intent intent = new Intent(MainActivity.this,
                                    LockScreenVoice.class);
                            // The same extra Lockscreennumber reads; with 1, a correct code there
                            // leads on to SetVoicePasswordActivity.
                            intent.putExtra("ispasswordsetted", 1);

                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this,
                                    SetVoicePasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        // The reply comes back through onTaskComplete with APP_LIST as its code.
        callLoadMore(APP_LIST, false);

        txt1 = (TextView) findViewById(R.id.txt_1);
        txt2 = (TextView) findViewById(R.id.txt_2);
        txt3 = (TextView) findViewById(R.id.txt_3);

        img2 = (ImageView) findViewById(R.id.img_2);
        img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is this tile's index in list_app, set by setAppData, so tile 2 opens the
                // store page of list_app.get(1).
                int index = Integer.parseInt(v.getTag().toString());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + list_app.get(index).getAppPackage())));

            }
        });
        img1 = (ImageView) findViewById(R.id.img_1);
        img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + list_app.get(index).getAppPackage())));
            }
        });
        img3 = (ImageView) findViewById(R.id.img_3);
        img3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + list_app.get(index).getAppPackage())));
            }
        });


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        adRequestBuilder = new AdRequest.Builder();
        mInterstitialAd.loadAd(adRequestBuilder.build());
        // onAdLoaded shows the interstitial as soon as it finishes loading, with no further
        // trigger.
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


    /**
     * Builds a GetDataFromServer for the given code with this activity as the completion listener,
     * then requests the fixed catalog URL.
     */
    private void callLoadMore(int code, boolean isProgress) {
        GetDataFromServer getDataFromServer = new GetDataFromServer(this,
                code);
        // APP_LIST, passed in as code, is the same code onTaskComplete switches on.
        String request = "https://www.appcatalog.example/AppAPI/app.html";
        Logger.logger("reqest " + request);
        getDataFromServer
                .getJsonFromServer(this, request, null, isProgress);

    }


    @Override
    public void onTaskComplete(String result, int code) {
        switch (code) {
            case APP_LIST:
                try {
                    // An empty reply only logs; list_app and the tiles keep whatever they held
                    // before.
                    if (!result.equals("")) {
                        total_app = JsonParser.getTotalRecords(result);
                        ArrayList<JSONObjectApp> list_app_tmp = JsonParser
                                .getAppDetail(result);
                        checkForCurrentApp(list_app_tmp);
                        setAppData();
                    } else {
                        Logger.logger("No data found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies the first total_app parsed entries into list_app, skipping the one whose package
     * equals this app's, e.g. 5 records with this app third leave 4 entries, and the fourth record
     * moves to index 2.
     */
    private void checkForCurrentApp(ArrayList<JSONObjectApp> list_app_tmp) {
        list_app.clear();
        for (int i = 0; i < total_app; i++) {
            if (!getPackageName().equals(list_app_tmp.get(i).getAppPackage()))
                list_app.add(list_app_tmp.get(i));
        }
    }

    /**
     * Fills tiles 1 to 3 from list_app indexes 0 to 2, in order; get(n) needs at least three
     * entries, and with fewer the earlier tiles are filled before the throw is caught in
     * onTaskComplete.
     */
    private void setAppData() {
        int n;
        n = 0;
        if (list_app.get(n) != null) {
            String path = "https://www.appcatalog.example/AppAPI/"
                    + list_app.get(n).getAppIcon() + ".png";

            // Spaces in the icon name become %20 so the URL is valid, e.g. "Photo Frame" becomes
            // Photo%20Frame.png.
            path = path.replaceAll(" ", "%20");

            if (!TextUtils.isEmpty(path)) {
                Picasso.with(this).cancelRequest(img1);
                Picasso.with(this).load(path).fit()
                        .into(img1);
                // Index read back by the tile's click listener to pick the package.
                img1.setTag(n);
                txt1.setText(list_app.get(n).getAppName());

            }
        }
        n = 1;
        if (list_app.get(n) != null) {
            String path = "https://www.appcatalog.example/AppAPI/"
                    + list_app.get(n).getAppIcon() + ".png";

            path = path.replaceAll(" ", "%20");

            if (!TextUtils.isEmpty(path)) {
                Picasso.with(this).cancelRequest(img2);
                Picasso.with(this).load(path).fit()
                        .into(img2);
                img2.setTag(n);
                txt2.setText(list_app.get(n).getAppName());

            }
        }

        n = 2;
        if (list_app.get(n) != null) {
            String path = "https://www.appcatalog.example/AppAPI/"
                    + list_app.get(n).getAppIcon() + ".png";

            path = path.replaceAll(" ", "%20");

            if (!TextUtils.isEmpty(path)) {
                Picasso.with(this).cancelRequest(img3);
                Picasso.with(this).load(path).fit()
                        .into(img3);
                img3.setTag(n);
                txt3.setText(list_app.get(n).getAppName());

            }
        }

    }


    /**
     * While No Thanks is unset, the prompt shows when the counter is 2 or a multiple of 5, then
     * the counter is incremented: starting from the default 1, prompts appear on launches 2, 5,
     * 10, 15 and so on. Once No Thanks is set the counter stops advancing.
     */
    private void checkRateDialog() {
        if (!settings.getNoThanks()) {
            if (settings.getAppOpenCounter() % Constant.SHOW_UNTIL_PROMPT == 0) {
                showRateDialog();
            } else if (settings.getAppOpenCounter() == Constant.LAUNCH_UNTIL_PROMPT) {
                showRateDialog();
            }
            settings.setAppOpenCounter(settings.getAppOpenCounter() + 1);
        }
    }

    /**
     * No Thanks and Rate Now both set the opt-out flag so checkRateDialog never prompts again;
     * Later only dismisses, so the launch counter keeps deciding.
     */
    public void showRateDialog() {
        AlertDialog raterdialog = new AlertDialog.Builder(this)
                .create();
        raterdialog.setTitle(getResources().getString(R.string.app_name));
        raterdialog.setIcon(R.drawable.ic_launcher);
        // Set the message
        raterdialog.setMessage("If you enjoy using this App, please take a moment to rate the app. Thank you for your support!");
        // Click No Thanks so the user will not see the prompt dialog again
        raterdialog.setButton(Dialog.BUTTON_NEGATIVE, "No Thanks",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setNoThanks(true);
                        dialog.dismiss();
                    }
                });
        // When the user clicks "Later", the dialog is dismissed
        // and may prompt again on a later launch
        raterdialog.setButton(Dialog.BUTTON_NEUTRAL, "Later",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Rate button to the app market
        raterdialog.setButton(Dialog.BUTTON_POSITIVE, "Rate Now",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set No Thanks to true
                        // so the user will not be prompted again
                        settings.setNoThanks(true);
                        // Tries the market: scheme first; when no activity handles it, falls back
                        // to the web store page.
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + getPackageName())));
                        }
                    }
                });
        raterdialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this activity directly; ExitListActivity's
        // answer decides in onActivityResult.
        Intent i = new Intent(MainActivity.this, ExitListActivity.class);
        startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_CODE)
                && (requestCode == REQUEST_CODE)) {

            // A missing extra reads as false, which keeps the activity open.
            boolean is_exit = data.getBooleanExtra("exit", false);
            if (is_exit)
                finish();
        }

    }


}
