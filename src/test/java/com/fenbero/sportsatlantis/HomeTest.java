/*
 * Checks the app's entry path and home screen under Robolectric. The splash forwards a logged-in
 * user, and LoginActivity validates its fields, then stores the session and an empty cart. The
 * tests then exercise MainActivity's drawer, toolbar buttons and header, checking the fragments
 * shown, the intents started and the permission flow. State passes between steps only through
 * default SharedPreferences, which TestSupport.logIn and direct edits write before activities are
 * built. Asynchronous loads are awaited with TestSupport.idle, waitFor and waitForText rather than
 * read at once.
 */
package com.fenbero.sportsatlantis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home branch, log in, and the home screen and its navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashOpensHomeWhenLoggedIn() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built from the package's launch intent, as a launcher would start it.
        Activity splashScreen = Robolectric.buildActivity(splash.class, launch).setup().get();
        // Advances the main looper by one second of virtual time, so any work the splash posts
        // with a delay of up to a second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splashScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splashScreen.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        EditText name = login.findViewById(R.id.login_name);
        EditText mobile = login.findViewById(R.id.login_mobile);
        // Fields are checked in order: the name error shows first, and the mobile error shows only
        // once a name is given.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Enter your name", String.valueOf(name.getError()));
        name.setText("Ravi Menon");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Enter your mobile number", String.valueOf(mobile.getError()));
        // Nothing is stored while either field is empty.
        assertNull(TestSupport.pref("login_state"));

        mobile.setText("9000000002");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("9000000002", TestSupport.pref("userid"));
        assertEquals("Ravi Menon", TestSupport.pref("username"));
        assertEquals("login", TestSupport.pref("login_state"));
        // Login also seeds the cart string: entry 0 holds a count of 0 together with the user id.
        assertEquals("{0={qt={qt=0, userid=9000000002}}}",
                String.valueOf(new sharedpref().stringtohash(TestSupport.pref("cartdata"))));
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void homeDrawerAndToolbar() {
        // The backend is reset so that the lists awaited below show its known fixture rows.
        TestSupport.resetBackend();
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        // A picture stored as profile_fragment stores it: the header shows it, its matrix scaled
        // by the card's width over "main_width"; the drawer's items carry the app's font.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // saveCacheFile returns the value stored under "imagecache". A main_width of 600 is the
        // width the stored matrix is scaled against.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("imagecache", new CacheStore().saveCacheFile("home", picture)).putString("main_width", "600")
                .putString("imagematrix", "Matrix{[2.0, 0.0, 30.0][0.0, 2.0, 60.0][0.0, 0.0, 1.0]}").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowActivity shadow = shadowOf(home);
        NavigationView nav = home.findViewById(R.id.nav_view);
        TestSupport.idle();
        ImageView header = nav.getHeaderView(0).findViewById(R.id.top_profile_image);
        assertEquals(40, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        float[] m = new float[9];
        header.getImageMatrix().getValues(m);
        // The expected values scale the stored matrix by this ratio. For example, a card 300 wide
        // gives a ratio of 0.5, so the check expects scale 1 and translation 15, 30.
        float ratio = nav.getHeaderView(0).findViewById(R.id.view2).getWidth() / 600f;
        // Indices 0, 2, 4 and 5 of Matrix.getValues are scale x, translate x, scale y and
        // translate y.
        assertArrayEquals(new float[] {2 * ratio, 30 * ratio, 2 * ratio, 60 * ratio}, new float[] {m[0], m[2], m[4], m[5]}, 0.001f);
        assertEquals(1, ((Spanned) nav.getMenu().getItem(0).getTitle()).getSpans(0, 1, customtypeface.class).length);
        assertEquals("0", ((TextView) home.findViewById(R.id.cart_items)).getText().toString());
        assertTrue(shown(home) instanceof TabFragment1);
        TestSupport.waitForText(home.findViewById(R.id.content_main2), "Badminton");

        // Each row holds a drawer item id, the fragment class it must show, and a text its loaded
        // content must contain.
        Object[][] fragments = {
                {R.id.learn, TabFragment2.class, "Cricket coaching: beginners"},
                {R.id.tour, TabFragment3.class, "Summer cricket cup"},
                {R.id.anc, TabFragment4.class, "Lime soda"},
                {R.id.notifications, notification.class, "Welcome to the club"},
                {R.id.book, TabFragment1.class, "Cricket"},
        };
        for (Object[] item : fragments) {
            // performIdentifierAction fires the menu selection as a tap would, with flags 0.
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            TestSupport.idle();
            assertEquals(item[1], shown(home).getClass());
            TestSupport.waitForText(home.findViewById(R.id.content_main2), (String) item[2]);
        }
        // Both items start the same mybookings activity instead of swapping a fragment.
        for (int id : new int[]{R.id.bookings, R.id.history}) {
            nav.getMenu().performIdentifierAction(id, 0);
            assertEquals(mybookings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        nav.getMenu().performIdentifierAction(R.id.wallet, 0);
        // Wallet first asks for CALL_PHONE. Before the grant, no call intent may be started.
        ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        Intent asked = shadow.getNextStartedActivity();
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));
        // The permission is granted on the shadow application, then the result is passed to
        // onRequestPermissionsResult, in the order the system uses. The callback then shows the
        // toast and places the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+915550100100", call.getDataString());

        nav.getMenu().performIdentifierAction(R.id.support, 0);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The address may be percent-encoded in the Uri, so %40 is turned back into @ before
        // comparing.
        assertEquals("mailto:support@bookingapp.example", mail.getData().toString().replace("%40", "@"));

        home.findViewById(R.id.cart_button).performClick();
        TestSupport.idle();
        assertTrue(shown(home) instanceof cartdefault);
        TestSupport.waitForText(home.findViewById(R.id.content_main2), "Cart is empty");

        // The notification button shows a dialog fragment through the platform fragment manager,
        // not the support one, under the tag "dialog".
        home.findViewById(R.id.not_button).performClick();
        TestSupport.idle();
        assertTrue(home.getFragmentManager().findFragmentByTag("dialog") instanceof alertshownotification);
        TestSupport.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your booking is tomorrow");
        ShadowDialog.getLatestDialog().dismiss();

        // The profile entry sits in the drawer header view, not in the menu.
        nav.getHeaderView(0).findViewById(R.id.profile).performClick();
        TestSupport.idle();
        assertTrue(shown(home) instanceof profile_fragment);
        TestSupport.waitFor(() -> TestSupport.texts(home.findViewById(R.id.content_main2))
                .contains("asha@mail.example"));

        // Logout clears the stored user id and login state, starts splash and finishes the home
        // screen.
        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        assertNull(TestSupport.pref("userid"));
        assertNull(TestSupport.pref("login_state"));
        assertEquals(splash.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * The same lookup as CartCheckoutTest.shown, limited to MainActivity.
     */
    private static Fragment shown(MainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main2);
    }
}
