package com.fenbero.sportsatlantis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: a logged-in user, waiting for background tasks, the screen's texts. */
final class TestSupport {
    static final String USER = "9876543210";

    private TestSupport() {
    }

    /** Logs the user in through the login screen, which stores the user and an empty cart. */
    static void logIn(String userid, String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(username);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(userid);
        login.findViewById(R.id.login_button).performClick();
        // drop the home screen it started, so the next start a test looks at is its own
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(key, null);
    }

    /** Runs the main looper until the condition holds (background tasks reach the stand-in). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen shows the text. */
    static void waitForText(View root, String text) {
        waitFor(() -> texts(root).contains(text));
    }

    /** Reloads the stand-in's seed, so a test does not see another's bookings. */
    static void resetBackend() {
        new httpostx().makeServiceCall("https://www.app-backend.example/_backend/reset", new JSONObject());
    }

    /** The visible texts under the view, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        LauncherTest.collectTexts(root, out);
        return out.toString();
    }

    static void idle() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
