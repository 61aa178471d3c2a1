/*
 * Exercises screens and helpers outside the main drawer flows, building each activity or fragment
 * directly under Robolectric. It covers the learnsport list with its cart toggles, the imagescale
 * touch gestures, the three policy fragments, and the cart, checkout and offline dialogs. It also
 * covers the asyncreq, httprequests, ImageAdapter, ImageAdapter1 and clickclass helpers.
 * Assertions read texts from the view tree, button labels, and image matrices after synthetic
 * touches from ProfileNotificationTest.touch, and network-backed checks poll with waitFor until a
 * reply lands.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.ProfileNotificationTest.ticked;
import static com.fenbero.sportsatlantis.ProfileNotificationTest.touch;
import static com.fenbero.sportsatlantis.TestSupport.USER;
import static com.fenbero.sportsatlantis.TestSupport.idle;
import static com.fenbero.sportsatlantis.TestSupport.texts;
import static com.fenbero.sportsatlantis.TestSupport.waitFor;
import static com.fenbero.sportsatlantis.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The registered activities, the policy pages, and the dialogs and helpers offered to callers. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void learnSportListsClassesTogglesCartAndOpensProfileAndCart() {
        TestSupport.resetBackend();
        TestSupport.logIn(USER, "Asha Rao");
        learnsport screen = Robolectric.buildActivity(learnsport.class).setup().get();
        ListView list = screen.findViewById(R.id.image_view_crop);
        waitForText(list, "Cricket coaching: advanced");
        String rows = texts(list);
        // Both classes' age ranges and prices must appear somewhere in the rows.
        for (String s : new String[]{"Cricket coaching: beginners", "2500", "8-14", "6000", "15+"}) {
            assertTrue(s, rows.contains(s));
        }
        assertEquals(2, list.getAdapter().getCount()); // the stand-in's cricket classes only
        // Each row has its own toggle, and pressing one must not change the other's label.
        Button first = list.getChildAt(0).findViewById(R.id.blocking);
        Button second = list.getChildAt(1).findViewById(R.id.blocking);
        first.performClick();
        second.performClick();
        assertEquals("Remove from Cart", first.getText().toString());
        assertEquals("Remove from Cart", second.getText().toString());
        second.performClick(); // changed mind
        assertEquals("Add to Cart", second.getText().toString());
        assertEquals("Remove from Cart", first.getText().toString());

        // This container opens the profile, whose address shows in checkbox_max_size once the
        // reply lands.
        screen.findViewById(R.id.notification_main_column_container).performClick();
        idle();
        waitForText(screen.findViewById(R.id.checkbox_max_size), "12 Lake Road, Kochi");
        // buttonform opens the cart in content_main2, which reports an empty cart here.
        screen.findViewById(R.id.buttonform).performClick();
        idle();
        assertTrue(texts(screen.findViewById(R.id.content_main2)).contains("Cart is empty"));
    }

    @Test
    public void imageScaleDragsZoomsAndRotatesInARoundCard() {
        Activity screen = Robolectric.buildActivity(imagescale.class).setup().get();
        // idle lets layout run, so circleparent has a non-zero width.
        idle();
        LinearLayout parent = screen.findViewById(R.id.circleparent);
        assertTrue(parent.getWidth() > 0);
        // The card's corner radius is half the parent's width, which rounds it fully when it is as
        // wide as it is tall.
        assertEquals(parent.getWidth() / 2f, ((CardView) screen.findViewById(R.id.view2)).getRadius(), 0.01);
        ImageView picture = screen.findViewById(R.id.imageView);
        float[] v = new float[9];

        // One finger moving from (50, 50) to (80, 70) translates the image matrix by (30, 20).
        touch(picture, MotionEvent.ACTION_DOWN, 50, 50);
        touch(picture, MotionEvent.ACTION_MOVE, 80, 70);
        touch(picture, MotionEvent.ACTION_UP, 80, 70);
        picture.getImageMatrix().getValues(v);
        assertEquals(30, v[Matrix.MTRANS_X], 0.01);
        assertEquals(20, v[Matrix.MTRANS_Y], 0.01);

        // Fingers 5 px apart are not a pinch: nothing zooms.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start only 5 px apart, so the later 200 px spread must leave the scale at 1.
        touch(picture, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 105, 100);
        touch(picture, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        touch(picture, MotionEvent.ACTION_POINTER_UP | second, 100, 100, 300, 100);
        touch(picture, MotionEvent.ACTION_UP, 100, 100);
        picture.getImageMatrix().getValues(v);
        assertEquals(1, v[Matrix.MSCALE_X], 0.01);

        // The second finger goes from 100 px right of the first to 200 px below it: twice the size, a quarter turn.
        touch(picture, MotionEvent.ACTION_DOWN, 200, 200);
        touch(picture, MotionEvent.ACTION_POINTER_DOWN | second, 200, 200, 100, 200);
        touch(picture, MotionEvent.ACTION_MOVE, 200, 200, 200, 0);
        picture.getImageMatrix().getValues(v);
        // The matrix's scale is the length of its first column (MSCALE_X, MSKEW_Y), here 2. Its
        // rotation is atan2(MSKEW_Y, MSCALE_X), checked as 90° in magnitude whatever its sign.
        assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        assertEquals(90, Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))), 0.01);
    }

    @Test
    public void policyPagesShowTheirTitles() {
        TestSupport.logIn(USER, "Asha Rao");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three pages are shown one after another in the same activity.
        Fragment[] pages = {new privacy(), new terms(), new refund()};
        String[] titles = {"Privacy Policy", "Terms and Conditions", "Refund Policy"};
        for (int i = 0; i < pages.length; i++) {
            // idle must run after show for the transaction to commit and getView to return the
            // page.
            main.show(pages[i]);
            idle();
            assertTrue(titles[i], texts(pages[i].getView()).contains(titles[i]));
        }
    }

    @Test
    public void dialogsOfferHomeAndCart() {
        TestSupport.logIn(USER, "Asha Rao");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new alert_learn_details().show(main.getSupportFragmentManager(), "added");
        idle();
        Dialog added = ShadowDialog.getLatestDialog();
        assertTrue(texts(added.getWindow().getDecorView()).contains("Successfully Added to Cart"));
        ((android.support.v7.app.AlertDialog) added).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("cartdefault"));
        assertTrue(texts(main.findViewById(R.id.content_main2)).contains("Cart is empty"));

        // alert_fragment shown as a page displays the Checkout text.
        main.show(new alert_fragment());
        idle();
        assertTrue(texts(main.findViewById(R.id.content_main2)).contains("Checkout"));

        // alert_internet builds a framework AlertDialog while alert_learn_details builds a support
        // one, hence the two different casts.
        new alert_internet().show(main.getSupportFragmentManager(), "offline");
        idle();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(texts(offline.getWindow().getDecorView()).contains("Kindly check your internet connection and try again!"));
        ((android.app.AlertDialog) offline).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Its positive button starts MainActivity afresh and finishes the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpersPostGetListAndHide() throws Exception {
        TestSupport.resetBackend();
        TestSupport.logIn(USER, "Asha Rao");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // asyncreq posts the JSON body and keeps the parsed reply in output, which is polled until
        // set.
        asyncreq post = new asyncreq("https://www.appserver.example/users/get.php", new JSONObject().put("userid", USER), main);
        waitFor(() -> post.output != null);
        assertEquals("Asha Rao", post.output.getJSONObject("contacts").getString("name"));

        // Given only a URL, httprequests fetches it and leaves the raw reply text in resultoutput.
        httprequests get = new httprequests(main, "https://www.booking.example/cafe/get.php", null, null, null);
        waitFor(() -> get.resultoutput != null);
        assertTrue(get.resultoutput.contains("Lime soda"));

        // Sports rows: name and price; + and - keep the quantity at 1 or more; the cart toggle.
        ListView sports = new ListView(main);
        // With null data the adapter still reports ten sports rows.
        sports.setAdapter(new ImageAdapter(main, null));
        main.setContentView(sports);
        idle();
        assertEquals(10, sports.getAdapter().getCount());
        String rows = texts(sports);
        assertTrue(rows.contains("badminton") && rows.contains("price: Rs.100") && rows.contains("price: Rs.30"));
        View row = sports.getChildAt(1);
        TextView quantity = row.findViewById(R.id.shortcut);
        // R.id.bottom is plus and R.id.bookings is minus. Two pluses take the quantity from 1 to
        // 3, and three minuses bring it back only to 1.
        row.findViewById(R.id.bottom).performClick();
        row.findViewById(R.id.bottom).performClick();
        assertEquals("3", quantity.getText().toString());
        for (int i = 0; i < 3; i++) {
            row.findViewById(R.id.bookings).performClick();
        }
        assertEquals("1", quantity.getText().toString());
        Button toggle = row.findViewById(R.id.blocking);
        toggle.performClick();
        assertEquals("Remove from Cart", toggle.getText().toString());
        toggle.performClick();
        assertEquals("Add to Cart", toggle.getText().toString());

        // Picture grid: each cell shows its "names" picture from the stand-in.
        GridView grid = new GridView(main);
        // Each entry is a JSON string whose "names" value is the first of ImageAdapter1.mThumbIds.
        String banner = "{\"names\":\"" + ImageAdapter1.mThumbIds[0] + "\"}";
        grid.setAdapter(new ImageAdapter1(main, new ArrayList<>(Arrays.asList(banner, banner))));
        grid.setNumColumns(2);
        main.setContentView(grid);
        // Picasso delivers on the looper clock, so each poll ticks 50 ms until both cells hold
        // bitmaps 480 px wide.
        waitFor(() -> ticked() && grid.getChildCount() == 2 && Arrays.stream(new int[]{0, 1}).allMatch(i ->
                ((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap().getWidth() == 480)); // fitted to the 480 px cell

        // clickclass hides the list on screen.
        LinearLayout screen = (LinearLayout) main.getLayoutInflater().inflate(R.layout.notification_template_lines_media, null);
        main.setContentView(screen);
        // clickclass reads the inflater and container fields set by its caller, so both are
        // assigned before the click.
        clickclass hider = new clickclass();
        hider.inflater = main.getLayoutInflater();
        hider.container = screen;
        Button button = new Button(main);
        button.setOnClickListener(hider);
        button.performClick();
        // The click sets image_view_crop inside the container to GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.image_view_crop).getVisibility());
    }

    @Test
    public void postKeepsTheCallersNumber() throws Exception {
        // The same params object is handed to asyncreq, and its "number" value must be unchanged
        // afterwards.
        JSONObject params = new JSONObject().put("userid", USER).put("number", USER);
        asyncreq post = new asyncreq("https://www.appserver.example/users/get.php", params,
                Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> post.output != null);
        assertEquals(USER, params.getString("number"));
    }

    @Test
    public void learnSportReusedRowShowsItsOwnCartState() {
        TestSupport.logIn(USER, "Asha Rao");
        learnsport screen = Robolectric.buildActivity(learnsport.class).setup().get();
        ListView list = screen.findViewById(R.id.image_view_crop);
        waitForText(list, "Cricket coaching: advanced");
        View row = list.getChildAt(0);
        Button toggle = row.findViewById(R.id.blocking);
        toggle.performClick();
        // Rebinding row 0's view to item 1 must show item 1's own label, and binding back must
        // restore item 0's. The cart state is therefore kept per item, not per view.
        list.getAdapter().getView(1, row, list); // scrolled: row 0's view now shows row 1
        assertEquals("Add to Cart", toggle.getText().toString());
        list.getAdapter().getView(0, row, list);
        assertEquals("Remove from Cart", toggle.getText().toString());
    }

    @Test
    public void learnSportLeftWhileLoadingClosesItsDialog() {
        TestSupport.logIn(USER, "Asha Rao");
        // Stopping at resume without idling leaves the loading dialog up before any reply, and
        // destroying the screen must dismiss it.
        ActivityController<learnsport> screen = Robolectric.buildActivity(learnsport.class).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        assertTrue(!loading.isShowing());
    }
}
