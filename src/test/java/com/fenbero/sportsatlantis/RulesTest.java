/*
 * Robolectric tests that drive the app's classes directly and check the rules they keep. The cart
 * is one JSON string: entry "0" holds a "qt" summary, and items sit under keys 1, 2 and so on.
 * Each sharedpref call takes that string and returns the updated one, and stringtohash parses it
 * back so the keys can be checked. The details dialog splits text on "bdx", a sports row is reused
 * across positions, the picture cache works by key and by file, and the two notification adapters
 * must format rows alike. No test depends on another's state.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.TestSupport.USER;
import static com.fenbero.sportsatlantis.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The rules the jobs rest on: the cart string, the details split, the picture cache, the notification text. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The summary starts with a count of "0" and the user id; the first item added then takes key
     * 1, as the first test checks.
     */
    static final String EMPTY_CART = "{\"0\":{\"qt\":{\"qt\":\"0\",\"userid\":\"" + USER + "\"}}}";
    /**
     * Used only as a set of functions over the cart string, so each result must be passed on to
     * the next call, as the tests do by reassigning s.
     */
    final sharedpref cart = new sharedpref();

    /**
     * Builds the item shape {"data": {booktype, name}}; processqtimage is expected to add the
     * picture name into this data map under "image", as the first test checks.
     */
    static HashMap<String, HashMap<String, String>> item(String booktype, String name) {
        HashMap<String, String> data = new HashMap<>();
        data.put("booktype", booktype);
        data.put("name", name);
        HashMap<String, HashMap<String, String>> item = new HashMap<>();
        item.put("data", data);
        return item;
    }

    /**
     * stringtohash must give Integer keys for parsed.get(key) to find entries; with String keys
     * the lookup gives null and the chained get throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    static Map<String, String> part(Map<?, ?> parsed, int key, String name) {
        return ((Map<String, Map<String, String>>) parsed.get(key)).get(name);
    }

    @Test
    public void cartAddsItemsInOrderAndDeletingRenumbersTheRest() {
        // Three items take keys 1, 2 and 3 in the order added, so key 2 is "Summer cup" with
        // tour.png and the count reads 3.
        String s = cart.processqtimage(EMPTY_CART, "learn.png", item("learn", "Cricket coaching"));
        s = cart.processqtimage(s, "tour.png", item("tour", "Summer cup"));
        s = cart.processqtimage(s, "cafe.png", item("cafe", "Lime soda"));
        HashMap<?, ?> all = cart.stringtohash(s);
        assertEquals(3, (int) cart.getqt(s));
        assertEquals("Summer cup", part(all, 2, "data").get("name"));
        assertEquals("tour.png", part(all, 2, "data").get("image"));

        // Deleting key 1 must leave the summary plus two items, with the count cut to "2" and the
        // user id kept. The rest are renumbered 1 and 2 with no gap: "Summer cup" moves from 2 to
        // 1 and "Lime soda" from 3 to 2.
        HashMap<?, ?> left = cart.stringtohash(cart.deleteitem(cart.stringtohash(s), 1, USER));
        assertEquals(3, left.size());
        assertEquals("2", part(left, 0, "qt").get("qt"));
        assertEquals(USER, part(left, 0, "qt").get("userid"));
        assertEquals("Summer cup", part(left, 1, "data").get("name"));
        assertEquals("Lime soda", part(left, 2, "data").get("name"));
    }

    @Test
    public void cartSummaryKeepsUserEmailAndCouponAndEmptyingStartsNumberingAgain() {
        String s = cart.processqtimage(EMPTY_CART, "a.png", item("cafe", "Coffee"));
        s = cart.processqtimage(s, "b.png", item("cafe", "Veg sandwich"));
        // The user id, email and coupon all go into the "0" summary next to the count, which stays
        // "2".
        s = cart.adduserid(s, "9000000002");
        s = cart.addemailid(s, "ravi@mail.example");
        s = cart.adduserid_coupon(s, "9000000002", "FIT50");
        Map<String, String> summary = part(cart.stringtohash(s), 0, "qt");
        assertEquals("9000000002", summary.get("userid"));
        assertEquals("ravi@mail.example", summary.get("email"));
        assertEquals("FIT50", summary.get("coupon"));
        assertEquals("2", summary.get("qt"));

        // Emptying keeps only entry 0 with count 0 but keeps the user id, and the next item added
        // takes key 1 again.
        String empty = cart.emptycart(s);
        assertEquals(1, cart.stringtohash(empty).size());
        assertEquals(0, (int) cart.getqt(empty));
        assertEquals("9000000002", part(cart.stringtohash(empty), 0, "qt").get("userid"));
        String again = cart.processqtimage(empty, "c.png", item("cafe", "Club cap"));
        assertEquals("Club cap", part(cart.stringtohash(again), 1, "data").get("name"));
    }

    /**
     * The dialog is shown through the platform fragment manager, and the looper is idled so the
     * dialog exists before ShadowDialog is asked for the latest one.
     */
    static AlertDialog details(Activity host, String data) {
        alert_price_break dialog = new alert_price_break();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putInt("position", 0);
        dialog.setArguments(args);
        dialog.show(host.getFragmentManager(), "details");
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A sports row reused for another sport shows that sport's cart mark and quantity. */
    @Test
    public void sportsRowReusedShowsItsOwnCartState() {
        ImageAdapter sports = new ImageAdapter(Robolectric.buildActivity(Activity.class).setup().get(), null);
        View row = sports.getView(0, null, null);
        // The two clicks are expected to put position 0's sport in the cart and raise its quantity
        // from 1 to 2, as the last assertion reads.
        row.findViewById(R.id.blocking).performClick();
        row.findViewById(R.id.bottom).performClick();
        // Passing the same row as convertView for position 1 must give that sport's own state,
        // "Add to Cart" and 1, not what position 0 left in the row.
        sports.getView(1, row, null);
        assertEquals("Add to Cart 1", text(row, R.id.blocking) + " " + text(row, R.id.shortcut));
        // Handing the row back to position 0 must restore that sport's cart mark and quantity of
        // 2.
        sports.getView(0, row, null);
        assertEquals("Remove from Cart 2", text(row, R.id.blocking) + " " + text(row, R.id.shortcut));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsSplitKeyValuePairsIntoTwoColumnsElsePlainLines() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The entries are "Price:Rs.200", "Lights included" and "Slot:06:00-07:00". Only the first
        // colon splits an entry, so "Slot" goes to text0 and ":06:00-07:00" to text1. The entry
        // without a colon leaves an empty line in text1, which keeps the two columns aligned. Both
        // columns open with a newline and end each entry with one.
        AlertDialog pairs = details(host, "Price:Rs.200bdxLights includedbdxSlot:06:00-07:00");
        assertEquals("Details", shadowOf(pairs).getTitle().toString());
        assertEquals("\nPrice\nLights included\nSlot\n", ((TextView) pairs.findViewById(R.id.text0)).getText().toString());
        assertEquals("\n:Rs.200\n\n:06:00-07:00\n", ((TextView) pairs.findViewById(R.id.text1)).getText().toString());
        pairs.dismiss();

        // With no colon in either entry, the dialog is expected to show a plain message, with the
        // entries joined by newlines and no trailing newline.
        AlertDialog lines = details(host, "Court 2bdx06.00 to 07.00");
        assertEquals("Details", shadowOf(lines).getTitle().toString());
        assertEquals("Court 2\n06.00 to 07.00", shadowOf(lines).getMessage().toString());
    }

    @Test
    public void cacheKeepsPictureByKeyAndReloadsItsFileInANewStore() {
        // A solid colour makes any pixel a check that the file round trip kept the image.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        CacheStore store = new CacheStore();
        String file = store.saveCacheFile("1700000000000", picture);
        // The store that saved the picture gives back the very same object, while a new store must
        // read the returned file name from disk.
        assertSame(picture, store.getCacheFile("1700000000000"));

        Bitmap reloaded = new CacheStore().getCacheFile(file);
        assertEquals(40, reloaded.getWidth());
        assertEquals(30, reloaded.getHeight());
        assertEquals(0xff3366cc, reloaded.getPixel(20, 15));
        // A name with no saved file must give null rather than throw.
        assertNull(new CacheStore().getCacheFile("010101010101000.PNG"));
    }

    @Test
    public void notificationRowShowsItsNumberAndTheTextAfterBdx() {
        // The rows cover a date and text split by "bdx", a row starting with "bdx", and a row that
        // is not JSON.
        ArrayList<String> rows = new ArrayList<>(Arrays.asList(
                "{\"notify\":\"01-01-2025 09:00bdxCourt 2: lights fixed\"}", "{\"notify\":\"bdxNo date\"}", "not json"));
        android.content.Context context = RuntimeEnvironment.getApplication();
        notification.notifyadapter all = new notification().new notifyadapter(context, rows);
        alertshownotification.notifyadapter five = new alertshownotification().new notifyadapter(context, rows);
        // Both adapters must format rows identically: a space, the position counted from 0, a dot
        // and a space, then the text after "bdx". A row that cannot be parsed gives "".
        for (android.widget.BaseAdapter list : new android.widget.BaseAdapter[]{all, five}) {
            assertEquals(" 0. Court 2: lights fixed", list.getItem(0));
            assertEquals(" 1. No date", list.getItem(1));
            assertEquals("", list.getItem(2));
        }
    }

    @Test
    public void notificationRowWithNothingAfterBdxOrNoBdx() {
        ArrayList<String> rows = new ArrayList<>(Arrays.asList("{\"notify\":\"01-01-2025 09:00bdx\"}", "{\"notify\":\"Court 2 open\"}"));
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (android.widget.BaseAdapter list : new android.widget.BaseAdapter[]{
                new notification().new notifyadapter(context, rows), new alertshownotification().new notifyadapter(context, rows)}) {
            // Nothing after "bdx" leaves just the numbered prefix with its trailing space, and a
            // row without "bdx" shows its whole notify text.
            assertEquals(" 0. ", list.getItem(0));
            assertEquals(" 1. Court 2 open", list.getItem(1));
        }
    }
}
