package com.fenbero.sportsatlantis;

import static org.junit.Assert.fail;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: a logged-in user, waiting for background tasks, the screen's texts. */
final class TestSupport {
    static final String USER = "9876543210";

    private TestSupport() {
    }

    /** Stores what LoginActivity stores for this user, with an empty cart. */
    static void logIn(String userid, String username) {
        HashMap<String, String> qt = new HashMap<>();
        qt.put("qt", "0");
        qt.put("userid", userid);
        HashMap<String, HashMap<String, String>> summary = new HashMap<>();
        summary.put("qt", qt);
        HashMap<Integer, HashMap<String, HashMap<String, String>>> cart = new HashMap<>();
        cart.put(0, summary);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userid", userid).putString("username", username)
                .putString("login_state", "login")
                .putString("cartdata", new sharedpref().hashtostring(cart)).commit();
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
