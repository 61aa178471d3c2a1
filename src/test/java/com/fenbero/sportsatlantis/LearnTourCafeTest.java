/*
 * Drives the home screen's learn, tour and cafe drawer items end to end under Robolectric and
 * checks what lands in the cart. The cart is read back from the "cartdata" preference through
 * sharedpref.stringtohash. Helpers open a drawer item and wait for its rows, press a row's button
 * and build the activity it started, fill the five detail fields, and step through the two
 * confirmation dialogs. Timing comes only from advancing the main looper: settle idles 50 ms, and
 * the dialog after a confirm needs two more seconds. Further tests leave screens before replies
 * arrive and rebind reused row views.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.TestSupport.texts;
import static com.fenbero.sportsatlantis.TestSupport.waitFor;
import static com.fenbero.sportsatlantis.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** Learn, tours and cafe: from the home screen's drawer into the cart. */
@RunWith(RobolectricTestRunner.class)
public class LearnTourCafeTest {

    @Test
    public void learnClassWithParticipantGoesToCart() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        // openFromDrawer returns only once at least two rows exist, so texts(list) sees both
        // classes.
        ListView list = openFromDrawer(R.id.learn, 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Cricket coaching: beginners") && shown.contains("Cricket coaching: advanced"));
        assertTrue(shown, shown.contains("3 months") && shown.contains("15+") && shown.contains("Rs.6000"));

        // Row 1 is the second class. Its intent decides which class the details screen books,
        // which is why the cart amount is later 6000.
        Activity details = startRowActivity(list, 1, Activitylearn.class);
        // The address is left empty, so the first confirm press must be refused with a message.
        fill(details, "Kiran", "16", "9000011111", "9000022222", "");
        details.findViewById(R.id.button3).performClick();
        waitForText(details.getWindow().getDecorView(), "Please fill all fields");
        // All five fields are set again, this time with an address, before the real confirm.
        fill(details, "Kiran", "16", "9000011111", "9000022222", "5 Beach Road");
        confirmDetails(details);

        // Items start at key 1, because key 0 holds the cart header read in
        // classAddedToCartKeepsTheCartsUser.
        HashMap<String, String> item = cartItem(1);
        assertEquals("learn", item.get("booktype"));
        assertEquals("Kiran", item.get("name"));
        // The amount is stored as a bare number string, without the "Rs." shown in the list.
        assertEquals("6000", item.get("amount"));
        assertEquals("5 Beach Road", item.get("address"));
    }

    @Test
    public void tourTeamEntryGoesToCart() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        ListView list = openFromDrawer(R.id.tour, 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Summer cricket cup") && shown.contains("Women's cricket league"));

        Activity tour = startRowActivity(list, 1, Activitytour.class);
        // entry_choice shows both prices before any choice is made.
        String choice = texts(tour.findViewById(R.id.entry_choice));
        assertTrue(choice, choice.contains("Individual Rs.400") && choice.contains("Team Rs.3200"));
        // Choosing team makes the stored entry_type "2" with amount_group 3200. settle lets the
        // choice's view changes run before the fields are filled.
        tour.findViewById(R.id.team).performClick();
        settle();
        fill(tour, "Leela", "22", "9000033333", "9000044444", "7 Hill Road");
        confirmDetails(tour);

        HashMap<String, String> item = cartItem(1);
        assertEquals("tour", item.get("booktype"));
        assertEquals("2", item.get("entry_type"));
        assertEquals("3200", item.get("amount_group"));
        assertEquals("Leela", item.get("name"));
    }

    @Test
    public void cafeSelectionCountsAndGoesToCart() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        ListView list = openFromDrawer(R.id.anc, 2);
        // The totals and the add button sit in the list's parent page, not in the rows.
        View page = (View) list.getParent();
        String shown = texts(list);
        assertTrue(shown, shown.contains("Lime soda") && shown.contains("Veg sandwich"));
        // Exactly three cafe items are listed, though only two are checked by name.
        assertEquals(3, list.getAdapter().getCount());

        // Pressing add with nothing selected only shows a toast.
        page.findViewById(R.id.button6).performClick();
        assertEquals("Kindly Select an Item!", ShadowToast.getTextOfLatestToast());

        // Worked totals: selecting Lime soda gives 1 × 40. Two pluses make it 3 × 40 = 120. Adding
        // Veg sandwich at 1 × 60 gives 4 items and 180. One minus on Lime soda then gives 3 items
        // and 2 × 40 + 60 = 140.
        click(list, 0, R.id.book_button);   // Lime soda, Rs.40
        click(list, 0, R.id.button2);
        click(list, 0, R.id.button2);
        click(list, 1, R.id.book_button);   // Veg sandwich, Rs.60
        assertTotals(page, "Item(s) 4", "Total Rs.180");
        // R.id.button on row 0 lowers its quantity, and button7 and button8 update without further
        // looper time.
        click(list, 0, R.id.button);
        assertTotals(page, "Item(s) 3", "Total Rs.140");
        // Row 1 stays selected, so its button offers UnSelect.
        assertEquals("UnSelect", ((android.widget.Button) list.getChildAt(1).findViewById(R.id.book_button)).getText().toString());

        page.findViewById(R.id.button6).performClick();
        // the pictures are fetched on a worker thread, and the dialog follows two seconds later
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Successfully added to cart");
        });
        // getqt counts the distinct cafe items (two), not their combined quantity of three.
        assertEquals(2, new sharedpref().getqt(TestSupport.pref("cartdata")).intValue());
        // Items are looked up by name, so the test does not depend on the order they were stored
        // in.
        HashMap<String, HashMap<String, String>> byName = new HashMap<>();
        for (int i = 1; i <= 2; i++) {
            byName.put(cartItem(i).get("name"), cartItem(i));
        }
        assertEquals("2", byName.get("Lime soda").get("quantity"));
        // The total is quantity times price: 2 × 40 = 80.
        assertEquals("80", byName.get("Lime soda").get("total"));
        assertEquals("60", byName.get("Veg sandwich").get("total"));
    }

    /** The cafe left while its list loads drops the late reply. */
    @Test
    public void cafeLeftWhileLoading() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        // With this executor each task's background work runs synchronously inside execute. The
        // reply is therefore already queued on the main looper before the activity is torn down.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.anc, 0);
        home.get().getSupportFragmentManager().executePendingTransactions();
        // Home is destroyed before the looper runs. settle then delivers the queued reply to the
        // destroyed screen, and the test passes as long as nothing throws.
        home.pause().stop().destroy();
        settle();
    }

    /** Starts home, picks the drawer item and waits until its list shows the rows. */
    static ListView openFromDrawer(int item, int rows) {
        // Builds a fresh home for each call and drives the drawer through its menu, so the same
        // handler as a tap runs.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Lets the fragment transaction commit, so the view holding list_viewa exists before
        // findViewById.
        settle();
        ListView list = home.findViewById(R.id.list_viewa);
        // Rows arrive asynchronously, so the child count is polled with the looper settled on each
        // try. rows is a minimum, not an exact count.
        waitFor(() -> {
            settle();
            return list.getChildCount() >= rows;
        });
        return list;
    }

    /** Presses the row's Book button and starts the activity it asks for, as Android would. */
    static Activity startRowActivity(ListView list, int row, Class<? extends Activity> expected) {
        View book = list.getChildAt(row).findViewById(R.id.book_button);
        book.performClick();
        // The list's context is the home activity, and the Book click only records its intent
        // there. Asserting the class catches a row that starts the wrong screen.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(expected, next).setup().visible().get();
        settle();
        return started;
    }

    /**
     * values follow the ids' order: name, age, phone, emergency contact, address. Passing fewer
     * than five values throws ArrayIndexOutOfBoundsException.
     */
    static void fill(Activity screen, String... values) {
        int[] ids = {R.id.name, R.id.age, R.id.phone, R.id.emer_contact, R.id.address};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Confirm, then Confirm in the details dialog; the added-to-cart dialog follows after 2 s. */
    static void confirmDetails(Activity screen) {
        // button3 is the confirm button. The dialog it opens must read "Confirm details" before
        // its positive button is pressed.
        screen.findViewById(R.id.button3).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Confirm details"));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the click's posted work, and the two-second idle then covers the wait before
        // the success dialog appears.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog added = ShadowDialog.getLatestDialog();
        assertTrue(texts(added.getWindow().getDecorView()).contains("Successfully Added to Cart"));
    }

    static void click(ListView list, int row, int button) {
        list.getChildAt(row).findViewById(button).performClick();
        // Each click is settled, so the totals reflect it before the next assertion.
        settle();
    }

    static void assertTotals(View page, String items, String total) {
        assertEquals(items, ((android.widget.Button) page.findViewById(R.id.button7)).getText().toString());
        assertEquals(total, ((android.widget.Button) page.findViewById(R.id.button8)).getText().toString());
    }

    /**
     * stringtohash's result is cast to the nested map type without a check, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    static HashMap<String, String> cartItem(int key) {
        // The cart is one serialised map keyed by position, and each entry's "data" map holds the
        // booking fields as strings. A missing key ends in a NullPointerException.
        HashMap<Integer, HashMap<String, HashMap<String, String>>> cart =
                new sharedpref().stringtohash(TestSupport.pref("cartdata"));
        return cart.get(key).get("data");
    }

    /** Runs the main looper a little, so layout passes and posted work happen. */
    static void settle() {
        // Runs 50 ms of simulated time, so tasks delayed longer than that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void recycledLearnRowBooksItsOwnClass() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        // Books from a rebound row and expects the second class's title, not that of the row the
        // view first showed.
        assertTrue(bookRecycled(openFromDrawer(R.id.learn, 2)).contains("Cricket coaching: advanced"));
    }

    @Test
    public void recycledTourRowBooksItsOwnTour() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        assertTrue(bookRecycled(openFromDrawer(R.id.tour, 2)).contains("Women's cricket league"));
    }

    @Test
    public void learnRowWithoutPathShowsTheLoader() throws Exception {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        // visible() is not needed here, because the adapter only needs the activity as its
        // Context.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row has a title but no picture path, and its view must still show the title.
        JSONArray rows = new JSONArray("[{\"title\":\"Open nets\"}]");
        // LearnAdapter is an inner class, so a TabFragment2 instance is created just to construct
        // it. The null convertView and parent take the fresh-inflation path.
        assertTrue(texts(new TabFragment2().new LearnAdapter(home, rows).getView(0, null, null)).contains("Open nets"));
    }

    @Test
    public void tourRowWithoutPathShowsTheLoader() throws Exception {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONArray rows = new JSONArray("[{\"title\":\"Club cup\"}]");
        assertTrue(texts(new TabFragment3().new TourAdapter(home, rows).getView(0, null, null)).contains("Club cup"));
    }

    @Test
    public void leavingToursBeforeTheyArriveIsSafe() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.tour, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        // Keeps the loading dialog shown for tours, then switches to learn; the switch must end up
        // closing it.
        Dialog loading = ShadowDialog.getLatestDialog();
        drawer.getMenu().performIdentifierAction(R.id.learn, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void leavingDetailsRightAfterConfirmIsSafe() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        ListView list = openFromDrawer(R.id.learn, 2);
        list.getChildAt(0).findViewById(R.id.book_button).performClick();
        ActivityController<Activitylearn> screen = Robolectric.buildActivity(Activitylearn.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().visible();
        // Age "9" is accepted for a class, unlike the empty address earlier.
        fill(screen.get(), "Kiran", "9", "9000011111", "9000022222", "5 Beach Road");
        screen.get().findViewById(R.id.button3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The screen is destroyed within the two seconds before the success dialog. The cart write
        // must already have happened, and the delayed dialog must not throw against a destroyed
        // activity.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Kiran", cartItem(1).get("name"));
    }

    @Test
    public void classAddedToCartKeepsTheCartsUser() {
        TestSupport.logIn(TestSupport.USER, "Asha Rao");
        Activity details = startRowActivity(openFromDrawer(R.id.learn, 2), 0, Activitylearn.class);
        fill(details, "Kiran", "9", "9000011111", "9000022222", "5 Beach Road");
        confirmDetails(details);
        // Entry 0 of the cart is a header whose "qt" map records the user id the cart belongs to.
        HashMap<?, ?> header = (HashMap<?, ?>) new sharedpref().stringtohash(TestSupport.pref("cartdata")).get(0);
        assertEquals(TestSupport.USER, ((HashMap<?, ?>) header.get("qt")).get("userid"));
    }

    /** Binds row 0's view to row 1, as scrolling does, presses its Book and returns the row sent. */
    static String bookRecycled(ListView list) {
        // Passing row 0's view as convertView rebinds it to item 1, as ListView recycling does.
        // Its click must then send item 1's title as EXTRA_SESSION_ID.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        row.findViewById(R.id.book_button).performClick();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity().getStringExtra("EXTRA_SESSION_ID");
    }
}
