/*
 * Resolves the app's launch intent through the package manager and starts its target activity
 * under Robolectric. It then advances the main looper one second so the splash screen's hand-off
 * to the next screen can fire. Finally it builds the activity that was asked for and prints that
 * screen's visible texts. collectTexts walks the view tree depth-first, so the printed order
 * follows each layout's child order.
 */
package com.fenbero.sportsatlantis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher does (the manifest's MAIN/LAUNCHER activity) and prints
 * the visible texts of the screen it lands on. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensSplashThenLogin() {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry. If it found none, the next
        // line would fail with a NullPointerException instead of an assertion message.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenbero.sportsatlantis");
        assertEquals(splash.class.getName(), launch.getComponent().getClassName());
        Activity splashScreen = Robolectric.buildActivity(splash.class, launch).setup().get();
        // Runs up to one second of posted main-looper work, so a delayed start of the next screen
        // happens before it is checked. Anything delayed longer would leave getNextStartedActivity
        // returning null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splashScreen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent. Building LoginActivity from that intent
        // gives it the same extras a real start would.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        StringBuilder shown = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), shown);
        System.out.println("Screen " + screen.getClass().getSimpleName() + " shows:\n" + shown);
        // The splash must have called finish, so Back does not return to it.
        assertTrue(splashScreen.isFinishing());
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. An empty TextView
     * falls back to its hint, and "" + null yields the string "null", which the next check drops.
     * So a view with neither text nor hint prints nothing.
     */
    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!value.isEmpty() && !"null".equals(value)) {
                out.append("  ").append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
