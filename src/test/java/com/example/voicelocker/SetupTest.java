/*
 * Robolectric tests for password setup, plus static helpers that LockTest also uses. hear feeds a
 * phrase to the latest recognizer, open builds a screen from an intent after checking that the
 * intent targets it, and press clicks views in order. Each test starts with cleared singletons, so
 * the stored voice password begins empty.
 */
package com.example.voicelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.util.Settings;
import com.ixretro.voiceunlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The setup from the home screen's set-password button to step 3. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    Settings settings;

    @Before
    public void freshSettings() throws Exception {
        new HomeScreenTest().freshSingletons();
        settings = Settings.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The phone's recognizer hears the phrase. */
    static void hear(String phrase) {
        Bundle results = new Bundle();
        // Wrapped in a new ArrayList because putStringArrayList takes an ArrayList.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        // Goes to the most recently created recognizer, so the screen under test must be the last
        // one built.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // idle runs what the result callback posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails first when the intent names another screen, which checks that the flow moved to
        // the expected step.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void press(Activity screen, int... keys) {
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
    }

    private SetVoicePasswordActivity stepOne() {
        MainActivity home = HomeScreenTest.launch();
        press(home, R.id.img_set_password);
        return open(SetVoicePasswordActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void spokenPhraseIsShownStoredAndLeadsToThePinStep() {
        SetVoicePasswordActivity step = stepOne();
        // Clicking the toggle checks it, and that starts listening.
        press(step, R.id.toggleButton1);
        hear("open sesame");
        assertEquals("open sesame", HomeScreenTest.text(step, R.id.textView1));
        press(step, R.id.btn_nextnopwd);
        assertEquals("open sesame", settings.getVoicePassword());
        open(SetNumberPassword.class, shadowOf(step).getNextStartedActivity());
    }

    @Test
    public void goingOnWithNothingHeardIsRefused() {
        SetVoicePasswordActivity step = stepOne();
        press(step, R.id.toggleButton1);
        // An error before any result leaves heard empty, so next is refused and nothing is stored.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(HomeScreenTest.text(step, R.id.errortext).length() > 0);
        press(step, R.id.btn_nextnopwd);
        assertNull(shadowOf(step).getNextStartedActivity());
        assertEquals("", settings.getVoicePassword());
    }

    @Test
    public void samePinTwiceIsStoredAndStepThreeMarksThePasswordSet() {
        SetNumberPassword step = Robolectric.buildActivity(SetNumberPassword.class).setup().get();
        // The first entry is 5, 8, 1, backspace, 2, 0, which gives 5820; the next four presses
        // confirm it.
        press(step, R.id.btn_five, R.id.btn_eight, R.id.btn_one, R.id.btn_backspace, R.id.btn_two, R.id.btn_zero);
        press(step, R.id.btn_five, R.id.btn_eight, R.id.btn_two, R.id.btn_zero);
        assertEquals("5820", settings.getNumberPassword());
        // Matching entries store the PIN and start ConformpasswordActivity.
        ConformpasswordActivity done = open(ConformpasswordActivity.class, shadowOf(step).getNextStartedActivity());
        assertTrue(settings.getIsSet());
        // Step three starts MyService.
        assertEquals(MyService.class.getName(), shadowOf(done).getNextStartedService().getComponent().getClassName());
        // The first child of the content view shows final_msg.
        assertEquals(done.getString(R.string.final_msg), ((TextView) ((ViewGroup) done.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void differentPinsSayPasswordNotMatchAndStartOver() {
        SetNumberPassword step = Robolectric.buildActivity(SetNumberPassword.class).setup().get();
        // 1234 followed by 1235 does not match: a toast appears, the prompt resets and no next
        // screen starts.
        press(step, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four);
        press(step, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_five);
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Your Password", HomeScreenTest.text(step, R.id.txt_enter_pwd));
        assertNull(shadowOf(step).getNextStartedActivity());
        // Even so, Settings now holds the first entry, 1234.
        assertEquals("1234", settings.getNumberPassword());
    }
}
