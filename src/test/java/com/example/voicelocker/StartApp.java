/*
 * Opens the app the way the launcher would, waits until the third catalog label has text, then
 * prints the title and every visible TextView in the window. It asserts nothing, so it passes even
 * when the catalog never arrives.
 */
package com.example.voicelocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretro.voiceunlocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start (mvn test -Dtest=StartApp): opens the launcher activity as the phone's launcher would and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolves the activity class from the manifest's launch intent instead of naming
        // MainActivity.
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TextView last = (TextView) home.findViewById(R.id.txt_3);
        // Same wait as launchWithCatalog, about 30 s at most, but it stops as soon as txt_3 has
        // text.
        for (int i = 0; i < 600 && last.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + home.getTitle() + " (" + home.getLocalClassName() + ")");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Walks the view tree depth first; TextView subclasses such as buttons print under their
        // own class name, and views that are not shown are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
