/*
 * Robolectric tests that drive MainActivity as a user would: launcher resolution, the rate prompt
 * across successive launches, the catalog from the network, and the exit dialog. Each test begins
 * with the Settings and Picasso singletons cleared, so stored counters and cached images do not
 * carry over between tests. launchWithCatalog pumps the main looper while real background requests
 * finish, so the catalog tests depend on the catalog answer arriving within that wait.
 */
package com.example.voicelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.Settings;
import com.google.android.gms.ads.AdView;
import com.ixretro.voiceunlocker.R;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The home screen, its rate prompt, its catalog, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Prefix of the web store link that catalog items open; the package id follows it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void freshSingletons() throws Exception {
        // Sets the static Settings.store and Picasso.singleton fields to null by reflection, so
        // the next getInstance or get call builds a fresh instance for this test's application.
        for (java.lang.reflect.Field single : new java.lang.reflect.Field[] {
                Settings.class.getDeclaredField("store"), Picasso.class.getDeclaredField("singleton")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
    }

    static MainActivity launch() {
        // setup() runs create, start and resume and makes the activity visible, so a dialog shown
        // during launch is already up when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the catalog's icons have arrived in the first and the third slot. */
    static MainActivity launchWithCatalog() throws InterruptedException {
        MainActivity home = launch();
        ImageView first = home.findViewById(R.id.img_1), last = home.findViewById(R.id.img_3);
        // Up to 600 rounds of a 50 ms real sleep plus 100 ms of simulated looper time, about 30 s
        // of wall time, before it gives up; the sleep lets background threads progress, and the
        // idle runs the results they posted.
        for (int i = 0; i < 600 && (first.getDrawable() == null || last.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return home;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenOpensFromTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry must name MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        assertTrue(home.findViewById(R.id.img_set_password).isShown());
    }

    private static AlertDialog promptOnLaunch() {
        // Clearing the record first means only a dialog from this launch is found; a dialog that
        // is not showing counts as none.
        ShadowAlertDialog.reset();
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        return prompt != null && prompt.isShowing() ? prompt : null;
    }

    private static void press(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        // idle runs whatever the click posted, such as dismissing the dialog or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptShowsOnLaunchTwoAndFiveUntilNoThanks() {
        // Each promptOnLaunch call is one launch. The first shows nothing, the second prompts and
        // Later (neutral) keeps the prompt coming, the third and fourth show nothing, and the
        // fifth prompts and No thanks (negative) stops it, so the launch after
        // setAppOpenCounter(10) stays silent.
        assertNull(promptOnLaunch());
        press(promptOnLaunch(), AlertDialog.BUTTON_NEUTRAL);
        assertNull(promptOnLaunch());
        assertNull(promptOnLaunch());
        press(promptOnLaunch(), AlertDialog.BUTTON_NEGATIVE);
        Settings.getInstance(RuntimeEnvironment.getApplication()).setAppOpenCounter(10);
        assertNull(promptOnLaunch());
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsThePrompt() {
        // Setting the counter to 5 before the launch is enough to bring the prompt up, and the
        // press on the latest dialog relies on that.
        Settings.getInstance(RuntimeEnvironment.getApplication()).setAppOpenCounter(5);
        MainActivity home = launch();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        // Rate now opens a market scheme link for this app rather than the web store link.
        assertEquals("market://details?id=com.ixretro.voiceunlocker", store.getDataString());
        Settings.getInstance(RuntimeEnvironment.getApplication()).setAppOpenCounter(10);
        assertNull(promptOnLaunch());
    }

    @Test
    public void catalogShowsTheFirstThreeOtherAppsAndOpensTheirStorePage() throws Exception {
        // Entries fill slots 1 to 3 in catalog order, and clicking a slot's image opens the web
        // store link for that entry's package.
        MainActivity home = launchWithCatalog();
        assertEquals("Flashlight", text(home, R.id.txt_1));
        assertEquals("Notes", text(home, R.id.txt_2));
        assertEquals("QR Scanner", text(home, R.id.txt_3));
        assertNotNull(((ImageView) home.findViewById(R.id.img_1)).getDrawable());
        home.findViewById(R.id.img_2).performClick();
        assertEquals(STORE + "com.appcatalog.notes", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAnswerThatIsNoCatalogLeavesTheScreenAsItWas() throws Exception {
        MainActivity home = launchWithCatalog();
        // Called directly, as GetDataFromServer's listener would be: an HTML page, an empty
        // failure result and a catalog with no apps must all leave the earlier entries shown.
        home.onTaskComplete("<html>Service Unavailable</html>", MainActivity.APP_LIST);
        home.onTaskComplete("", MainActivity.APP_LIST);
        home.onTaskComplete("{\"total\": 3, \"apps\": []}", MainActivity.APP_LIST);
        assertEquals("Flashlight", text(home, R.id.txt_1));
        assertEquals("QR Scanner", text(home, R.id.txt_3));
    }

    @Test
    public void backOpensTheExitDialogWhichListsTheAppsAndDecides() throws Exception {
        MainActivity home = launchWithCatalog();
        // Back does not finish home; it starts ExitListActivity, whose result decides later.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        ExitListActivity dialog = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
        ListView list = dialog.findViewById(R.id.ll_app);
        // The exit list shows all four catalog entries, not only the three on the home screen.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Weather", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Today's forecast at a glance", ((TextView) row.findViewById(R.id.txt_desc)).getText().toString());
        row.findViewById(R.id.ll_app_item).performClick();
        assertEquals(STORE + "com.appcatalog.weather", shadowOf(dialog).getNextStartedActivity().getDataString());
        // A changed catalog arrives while the dialog is open, then the user touches the screen.
        home.onTaskComplete("{\"total\": 1, \"apps\": [{\"name\": \"Notes\", \"package\": \"com.appcatalog.notes\","
                + " \"description\": \"\", \"icon\": \"notes\"}]}", MainActivity.APP_LIST);
        // Entering touch mode makes the list lay out again, and the count staying 4 shows that the
        // open dialog keeps the list it was started with.
        list.onTouchModeChanged(true);
        assertEquals(4, list.getCount());

        dialog.findViewById(R.id.btn_no).performClick();
        // Robolectric does not deliver the result by itself, so the dialog's result is passed to
        // home by hand: no keeps home open, and yes finishes it.
        shadowOf(home).receiveResult(exit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertFalse(home.isFinishing());
        // A second dialog is built from the same intent because the first one has finished.
        dialog = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
        dialog.findViewById(R.id.btn_yes).performClick();
        shadowOf(home).receiveResult(exit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(home.isFinishing());
    }
}
