/*
 * Robolectric tests for locking and unlocking with a fixed voice phrase and PIN set before each
 * test. They reuse SetupTest's helpers to open screens, press views and feed recognizer results.
 * Each test follows the intents the screens start and checks the ispasswordsetted extra as it
 * passes from the service or the home screen to the voice lock and on to the PIN pad.
 */
package com.example.voicelocker;

import static com.example.voicelocker.SetupTest.hear;
import static com.example.voicelocker.SetupTest.open;
import static com.example.voicelocker.SetupTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.util.Settings;
import com.ixretro.voiceunlocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The lock service, the voice and PIN lock screens, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    Application app = RuntimeEnvironment.getApplication();
    Settings settings;

    @Before
    public void passwordIsSet() throws Exception {
        // Clears the singletons first, so getInstance builds a new Settings for this test's
        // application.
        new HomeScreenTest().freshSingletons();
        settings = Settings.getInstance(app);
        settings.setVoicePassword("open sesame");
        settings.setNumberPassword("5820");
        // Marks setup complete, so the home screen's set-password button starts the change flow
        // through the voice lock instead of step one.
        settings.setIsSet(true);
    }

    private static Intent locked(int ispasswordsetted) {
        return new Intent(RuntimeEnvironment.getApplication(), LockScreenVoice.class).putExtra("ispasswordsetted", ispasswordsetted);
    }

    @Test
    public void screenTurningOffBringsUpTheVoiceLockWhileTheServiceRuns() {
        // Launching home with the password set starts MyService, and that intent is reused to
        // build the service.
        Intent start = shadowOf(HomeScreenTest.launch()).getNextStartedService();
        // create registers the screen-off receiver; startCommand passes flags 0 and start id 1.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idle delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(0, lock.getIntExtra("ispasswordsetted", -1));
        open(LockScreenVoice.class, lock);

        // Once destroy has unregistered the receiver, the same broadcast starts nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void voiceLockOpensOnlyForTheStoredPhrase() {
        LockScreenVoice lock = open(LockScreenVoice.class, locked(0));
        // Back must not close the lock, which the isFinishing check below confirms.
        lock.onBackPressed();
        press(lock, R.id.btn_mike);
        // Extra words make the phrase wrong even though it contains the password.
        hear("open sesame please");
        assertTrue(HomeScreenTest.text(lock, R.id.txt_error).length() > 0);
        assertFalse(lock.isFinishing());
        press(lock, R.id.btn_mike);
        // The case differs, but equalsIgnoreCase accepts it, and in plain mode nothing else
        // starts.
        hear("Open Sesame");
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void pinPadOpensOnlyForTheStoredPin() {
        LockScreenVoice voice = open(LockScreenVoice.class, locked(0));
        press(voice, R.id.img_123);
        Lockscreennumber pad = open(Lockscreennumber.class, shadowOf(voice).getNextStartedActivity());
        pad.onBackPressed();
        // 1234 is wrong, so the pad asks again and stays open.
        press(pad, R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_four);
        assertEquals("ReEnter Your Password", HomeScreenTest.text(pad, R.id.txt_pwd));
        assertFalse(pad.isFinishing());
        // Typing 5, 8, 9, backspace, 2, 0 leaves 5820, so backspace removes the last digit and the
        // pad unlocks.
        press(pad, R.id.img_five, R.id.img_eight, R.id.img_nine, R.id.img_backspace, R.id.img_two, R.id.img_zero);
        assertTrue(pad.isFinishing());
        assertNull(shadowOf(pad).getNextStartedActivity());
    }

    @Test
    public void changingThePasswordGoesThroughTheVoiceLockOrThePinPadToStepOne() {
        MainActivity home = HomeScreenTest.launch();
        press(home, R.id.img_set_password);
        Intent change = shadowOf(home).getNextStartedActivity();
        assertEquals(1, change.getIntExtra("ispasswordsetted", -1));
        LockScreenVoice voice = open(LockScreenVoice.class, change);
        press(voice, R.id.btn_mike);
        hear("open sesame");
        // With extra 1, the correct phrase opens step one of setup.
        open(SetVoicePasswordActivity.class, shadowOf(voice).getNextStartedActivity());

        voice = open(LockScreenVoice.class, change);
        press(voice, R.id.img_123);
        Lockscreennumber pad = open(Lockscreennumber.class, shadowOf(voice).getNextStartedActivity());
        // The PIN route in change mode also leads to step one.
        press(pad, R.id.img_five, R.id.img_eight, R.id.img_two, R.id.img_zero);
        open(SetVoicePasswordActivity.class, shadowOf(pad).getNextStartedActivity());
    }
}
