/*
 * Opens the bookings screen from the home drawer and checks its two tabs, upcoming and past. Each
 * tab fills cart_items_list from a backend reply, and a user with no bookings gets an empty
 * message instead. Each test calls resetBackend first so the booking data is known. Other tests
 * switch tabs before replies arrive and cut https while the past tab loads, expecting the list to
 * fill once and the wait dialog to end.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.TestSupport.logIn;
import static com.fenbero.sportsatlantis.LearnTourCafeTest.settle;
import static com.fenbero.sportsatlantis.TestSupport.texts;
import static com.fenbero.sportsatlantis.TestSupport.waitFor;
import static com.fenbero.sportsatlantis.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The drawer's bookings item lists the user's upcoming and past bookings. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

    @Test
    public void upcomingAndPastBookingsByKindOrNone() {
        // Resets backend data first, since other tests can add bookings.
        TestSupport.resetBackend();
        logIn(TestSupport.USER, "Asha Rao");
        mybookings screen = openBookings();
        ListView list = screen.findViewById(R.id.cart_items_list);
        // Upcoming shows exactly two rows, and BK1003 belongs to the past tab.
        waitFor(() -> list.getChildCount() == 2);
        String upcoming = texts(list);
        assertTrue(upcoming, upcoming.contains("BK1001") && upcoming.contains("Facility - Badminton") && upcoming.contains("200"));
        assertTrue(upcoming, upcoming.contains("BK1002") && upcoming.contains("Rs.500") && !upcoming.contains("BK1003"));

        // The second row's details button opens a dialog titled with the booking id and the user's
        // name in capitals.
        list.getChildAt(1).findViewById(R.id.details).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("BK1002 - ASHA RAO"));
        ShadowDialog.getLatestDialog().dismiss();

        TabLayout tabs = screen.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        settle();
        // The list is looked up again after the tab change, since the selected tab's content may
        // replace it.
        ListView past = screen.findViewById(R.id.cart_items_list);
        waitFor(() -> texts(past).contains("BK1004"));
        String history = texts(past);
        assertTrue(history, history.contains("BK1003") && history.contains("Lime soda") && history.contains("Qt:2"));
        assertTrue(history, history.contains("Rs.80") && history.contains("Rs.3000") && !history.contains("BK1001"));

        // A second user with no bookings must see the empty message.
        logIn("9000000002", "Ravi Menon");
        mybookings none = openBookings();
        waitForText(none.getWindow().getDecorView(), "No bookings data Available");
    }

    static mybookings openBookings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.bookings, 0);
        // The bookings item starts a separate activity rather than swapping a fragment. The intent
        // is taken from the shadow and the activity is built from it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(mybookings.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(mybookings.class, next).setup().visible().get();
    }

    @Test
    public void tabsLeftBeforeTheirReplyListOnce() {
        TestSupport.resetBackend();
        logIn(TestSupport.USER, "Asha Rao");
        mybookings screen = openBookings();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // The sequence ends on tab 1, so the final list must be the past one showing BK1004.
        // executePendingTransactions commits each switch without running the looper, so no reply
        // lands in between.
        for (int tab : new int[]{1, 0, 1}) { // each list left before the looper could bring its reply
            tabs.getTabAt(tab).select();
            screen.getSupportFragmentManager().executePendingTransactions();
        }
        waitForText(screen.findViewById(R.id.cart_items_list), "BK1004");
    }

    @Test
    public void pastBookingsWithNoConnectionEndTheWait() {
        TestSupport.resetBackend();
        logIn(TestSupport.USER, "Asha Rao");
        mybookings screen = openBookings();
        waitFor(() -> ((ListView) screen.findViewById(R.id.cart_items_list)).getChildCount() == 2);
        // The default factory is saved here and restored in finally, so later tests keep the
        // network.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new ProfileNotificationTest.Offline());
        try {
            ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
            // With every https socket failing the past tab's request errors out, yet its wait
            // dialog must still be dismissed.
            TestSupport.idle();
            Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }
}
