/*
 * Drives the cart screen end to end under Robolectric. Each test logs in, seeds the stored
 * "cartdata" string through putCart, builds MainActivity and presses real buttons, then checks
 * labels, stored preferences and started intents. Fragment swaps and server answers arrive
 * asynchronously, so the tests call settle, waitFor or nextStarted before asserting. The payment
 * tests pass the Intent captured from MainActivity to a separately built payment activity and
 * drive its script bridge through deliver. Cart counts are read back with sharedpref().getqt on
 * the stored cart, so the assertions check what the app persisted as well as what is on screen.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.TestSupport.logIn;
import static com.fenbero.sportsatlantis.LearnTourCafeTest.settle;
import static com.fenbero.sportsatlantis.TestSupport.pref;
import static com.fenbero.sportsatlantis.TestSupport.texts;
import static com.fenbero.sportsatlantis.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

/** The cart, checkout and payment, the cart total by item kind and the coupon rules. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    /**
     * Formatted as dd-MM-yyyy once, at class load, for seven days after the run date. The cart
     * rows are asserted to contain this exact string, so the pattern must match the date format
     * the list shows.
     */
    static final String NEXT_WEEK = LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    /**
     * Alternating key and value entries that putCart reads in pairs. The cart counts the learn
     * item's "amount" of 2500 toward its total.
     */
    static final String[] LEARN = {"booktype", "learn", "name", "Kiran", "amount", "2500", "period", "1 month",
            "date", NEXT_WEEK, "slot", "07:00-08:00", "gender", "Any", "age_group", "8-14"};
    /**
     * The cafe total of 80 is price 40 times quantity 2. It is written out because the cart takes
     * a cafe item's stored "total" (see cartTotalTakesEachKindsOwnPrice) rather than working out
     * the product.
     */
    static final String[] CAFE = {"booktype", "cafe", "name", "Lime soda", "price", "40", "quantity", "2", "total", "80"};

    @Test
    public void cartListsItemsShowsDetailsDeletesAndProceeds() {
        logIn(TestSupport.USER, "Asha Rao");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // With nothing in the cart, the Proceed button carries the empty message, yet pressing it
        // still switches the content to cartdefault.
        Button proceed = openCart(home);
        assertEquals("Cart is empty", proceed.getText().toString());
        proceed.performClick();
        settle();
        assertTrue(shown(home) instanceof cartdefault);

        // The cart is opened again after seeding so that the screen is built from the new stored
        // string. LEARN plus CAFE gives 2500 + 80 = 2580.
        putCart(LEARN, CAFE);
        proceed = openCart(home);
        ListView rows = home.findViewById(R.id.cart_items_list);
        String list = texts(rows);
        assertTrue(list, list.contains("Kiran") && list.contains("Rs.2500") && list.contains(NEXT_WEEK));
        assertTrue(list, list.contains("Lime soda") && list.contains("Qt:2") && list.contains("Rs.80")
                && list.contains("Price per unit: Rs.40"));
        assertEquals("Total Rs.2580 Proceed", proceed.getText().toString());
        // The toolbar badge counts items, not quantities: the cafe line with quantity 2 still
        // counts once, giving 2 and not 3.
        assertEquals("2", ((TextView) home.findViewById(R.id.cart_items)).getText().toString());

        // Row 0 is the learn item, so its details dialog shows that item's own 2500 rather than
        // the cart total.
        rows.getChildAt(0).findViewById(R.id.details).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Total Rs.2500"));
        ShadowDialog.getLatestDialog().dismiss();

        // Deleting row 0 must update both the button total (2580 − 2500 = 80) and the stored cart,
        // whose count drops from 2 to 1.
        rows.getChildAt(0).findViewById(R.id.del_but).performClick();
        settle();
        proceed = home.findViewById(R.id.checkout);
        assertEquals("Total Rs.80 Proceed", proceed.getText().toString());
        assertEquals(1, new sharedpref().getqt(pref("cartdata")).intValue());
        assertTrue(!texts(home.findViewById(R.id.cart_items_list)).contains("Kiran"));

        // No email is stored in this test, yet Proceed still lands on cartfragment with the
        // reduced total.
        proceed.performClick();
        settle();
        assertTrue(shown(home) instanceof cartfragment);
        assertEquals("Total Rs.80", ((TextView) home.findViewById(R.id.totalamounttext)).getText().toString());
    }

    /** book by price, learn by amount, tour 1 by amount and 2 by amount_group, cafe by total. */
    @Test
    public void cartTotalTakesEachKindsOwnPrice() {
        // Each kind adds its own field: 800 + 2500 + 500 (entry_type 1 uses amount, not 4000) +
        // 3200 (entry_type 2 uses amount_group, not 400) + 120 = 7120.
        logIn(TestSupport.USER, "Asha Rao");
        putCart(new String[]{"booktype", "book", "sport", "Badminton", "price", "800", "date", NEXT_WEEK},
                LEARN,
                new String[]{"booktype", "tour", "name", "A", "entry_type", "1", "amount", "500", "amount_group", "4000"},
                new String[]{"booktype", "tour", "name", "B", "entry_type", "2", "amount", "400", "amount_group", "3200"},
                new String[]{"booktype", "cafe", "name", "Coffee", "price", "30", "quantity", "4", "total", "120"});
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals("Total Rs.7120 Proceed", openCart(home).getText().toString());
        // The same total is also stored under "totalamount" as a bare number, without the "Rs."
        // prefix.
        assertEquals("7120", pref("totalamount"));
    }

    @Test
    public void checkoutAsksForEmailThenSendsCartAndOpensPayment() throws Exception {
        // The backend is reset so that the bookings query at the end starts from a known state.
        TestSupport.resetBackend();
        logIn("9000000002", "Ravi Menon");
        putCart(LEARN, CAFE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openCart(home).performClick();
        settle();
        // No email is stored for this user, so the first Proceed reveals the email form instead of
        // starting payment.
        assertEquals(View.VISIBLE, home.findViewById(R.id.email_new_form).getVisibility());
        EditText email = home.findViewById(R.id.new_email);
        // An address without an @ is rejected: the field error is set and no activity is started.
        email.setText("ravi.mail.example");
        home.findViewById(R.id.checkout).performClick();
        settle();
        assertEquals("Kindly enter your email address", email.getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        email.setText("ravi@mail.example");
        home.findViewById(R.id.checkout).performClick();
        // The payment Intent is started asynchronously, so nextStarted polls for it.
        Intent pay = nextStarted(home);
        assertEquals(payment.class.getName(), pay.getComponent().getClassName());
        // The checksum JSON carries the same 2580 as the cart total.
        assertEquals("2580", new JSONObject(pay.getStringExtra("checksumdata")).getString("TXN_AMOUNT"));
        assertEquals("ravi@mail.example", pref("email"));
        // Queries the backend directly as this user, with type "new", to confirm that both items
        // were sent with the checkout.
        String booked = new httpostx().makeServiceCall("https://api.venue.example/bookings/get.php",
                new JSONObject().put("userid", "9000000002").put("type", "new"));
        assertTrue(booked, booked.contains("Kiran") && booked.contains("Lime soda"));
    }

    /** Too short, unknown, above the total, then valid: net 0 checks out straight to success. */
    @Test
    public void couponIsCheckedThenAppliedToTheTotal() {
        // storeEmail skips the email form, so Proceed goes straight to a total of Rs.500: the
        // tour's entry_type 1 amount.
        logIn(TestSupport.USER, "Asha Rao");
        storeEmail();
        putCart(new String[]{"booktype", "tour", "name", "Asha", "entry_type", "1", "amount", "500", "amount_group", "4000"});
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openCart(home).performClick();
        settle();
        TextView total = home.findViewById(R.id.totalamounttext);
        // Each rejected code leaves the total unchanged. That is why applyCoupon can wait on
        // either an error or a change from "Total Rs.500".
        assertEquals("invalid coupon number!", applyCoupon(home, "FIT5"));
        assertEquals("INVALID COUPON!", applyCoupon(home, "WRONG"));
        assertEquals("COUPON Value cannot be more than total Amount!", applyCoupon(home, "MEGA9"));
        assertEquals("Total Rs.500", total.getText().toString());
        // A valid code sets no error, so String.valueOf(null) gives "null". The total becomes 500
        // − 500 = 0.
        assertEquals("null", applyCoupon(home, "HALF1"));
        assertEquals("Coupon of Rs.500 applied\nTotal Rs.0", total.getText().toString());

        // With nothing left to pay, checkout reaches success in MainActivity itself and empties
        // the stored cart.
        home.findViewById(R.id.checkout).performClick();
        waitFor(() -> shown(home) instanceof success);
        assertTrue(texts(home.findViewById(R.id.content_main2)).contains("Payment successful"));
        assertEquals(0, new sharedpref().getqt(pref("cartdata")).intValue());
    }

    @Test
    public void paymentCallbackLeadsToFailedOrSuccess() throws Exception {
        logIn(TestSupport.USER, "Asha Rao");
        storeEmail();
        putCart(LEARN, CAFE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        openCart(home).performClick();
        settle();
        home.findViewById(R.id.checkout).performClick();
        // The captured Intent is replayed into a fresh payment activity. Its postData is checked
        // for the ORD order-id prefix and the 2580 amount.
        payment pay = Robolectric.buildActivity(payment.class, nextStarted(home)).setup().visible().get();
        assertTrue(pay.postData, pay.postData.contains("ORDER_ID=ORD") && pay.postData.contains("TXN_AMOUNT=2580"));

        // The object the WebView registered under "HTMLOUT" is the bridge the page script calls,
        // so the test calls it directly.
        Object gateway = shadowOf((WebView) pay.findViewById(R.id.payment)).getJavascriptInterface("HTMLOUT");
        // A failed status keeps the cart (still 2 items) and offers a way back to MainActivity.
        deliver(gateway, "failed");
        waitFor(() -> shown(pay) instanceof failed);
        assertTrue(texts(pay.findViewById(R.id.content_main2)).contains("Payment failed"));
        assertEquals(2, new sharedpref().getqt(pref("cartdata")).intValue());
        pay.findViewById(R.id.gotohome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // The same bridge then reports success, which empties the cart to 0.
        deliver(gateway, "success");
        waitFor(() -> shown(pay) instanceof success);
        assertTrue(texts(pay.findViewById(R.id.content_main2)).contains("Payment successful"));
        assertEquals(0, new sharedpref().getqt(pref("cartdata")).intValue());
        pay.findViewById(R.id.gotohome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses the toolbar's cart button and returns the cart's Proceed button. */
    static Button openCart(MainActivity home) {
        // settle runs the work queued by the click, so the returned checkout button belongs to the
        // opened cart.
        home.findViewById(R.id.cart_button).performClick();
        settle();
        return home.findViewById(R.id.checkout);
    }

    /** Adds the items as the screens do, through the app's cart string. */
    static void putCart(String[]... items) {
        // Starts from the cart string already stored (logging in writes one), so seeding appends
        // to it rather than replacing it.
        String cart = pref("cartdata");
        for (String[] kv : items) {
            HashMap<String, String> data = new HashMap<>();
            // Each array must have an even length, or kv[i + 1] throws
            // ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
            for (int i = 0; i < kv.length; i += 2) {
                data.put(kv[i], kv[i + 1]);
            }
            HashMap<String, HashMap<String, String>> item = new HashMap<>();
            item.put("data", data);
            // Each processqtimage call returns the updated cart string, which is fed into the next
            // item.
            cart = new sharedpref().processqtimage(cart, "none.PNG", item);
        }
        // commit writes synchronously, so the next activity built reads the seeded cart.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cartdata", cart).commit();
    }

    /** The email a first checkout stores. */
    static void storeEmail() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", "asha@mail.example").commit();
    }

    /** Enters the code, presses Apply and returns the error shown on the field once answered. */
    static String applyCoupon(AppCompatActivity screen, String code) {
        EditText coupon = screen.findViewById(R.id.coupon);
        TextView total = screen.findViewById(R.id.totalamounttext);
        // The error is cleared first so that an earlier code's message is not mistaken for this
        // code's answer.
        coupon.setError(null);
        coupon.setText(code);
        screen.findViewById(R.id.validate).performClick();
        // The wait ends only on an error or on a total other than "Total Rs.500", so this helper
        // suits only a cart whose total before the coupon is 500.
        waitFor(() -> coupon.getError() != null || !total.getText().toString().equals("Total Rs.500"));
        return String.valueOf(coupon.getError());
    }

    static Fragment shown(AppCompatActivity screen) {
        // Returns whatever fragment currently occupies content_main2, the container the screens
        // swap.
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_main2);
    }

    static Intent nextStarted(AppCompatActivity screen) {
        // A one-element array lets the lambda store the Intent. getNextStartedActivity removes the
        // Intent from the shadow's queue, so it must be kept on the call that finds it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Calls HTMLOUT.processHTML from another thread, as the page's script does. */
    static void deliver(Object htmlout, String status) throws Exception {
        // getMethod finds only public methods. setAccessible lets the reflective call succeed even
        // if the bridge's class itself is not public.
        Method process = htmlout.getClass().getMethod("processHTML", String.class);
        process.setAccessible(true);
        Exception[] failure = new Exception[1];
        // The lambda cannot throw checked exceptions, so failures are kept in failure[0] and
        // rethrown on the test thread after join. An exception thrown by processHTML arrives
        // wrapped in an InvocationTargetException.
        Thread bridge = new Thread(() -> {
            try {
                process.invoke(htmlout, status);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
