/*
 * Covers the profile page and notifications reached from the home screen. The profile tests load
 * and edit the profile, pick and resize a picture, drag and pinch it, and upload it, then read the
 * saved record back through httpostx. The notification tests check the notifications page and the
 * five-item dialog. Several tests cut https by swapping in the Offline socket factory, always
 * restoring the saved factory in a finally block. Shared helpers build a logged-in home,
 * synthesise multi-finger touches, make PNG streams and drive the picture picker; ticked, touch
 * and Offline are also used by other test classes.
 */
package com.fenbero.sportsatlantis;

import static com.fenbero.sportsatlantis.TestSupport.USER;
import static com.fenbero.sportsatlantis.TestSupport.idle;
import static com.fenbero.sportsatlantis.TestSupport.texts;
import static com.fenbero.sportsatlantis.TestSupport.waitFor;
import static com.fenbero.sportsatlantis.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The profile and notifications, started from the home screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ProfileNotificationTest {

    /**
     * Resets backend data and logs in before building home, so each test starts from the same
     * profile and notifications.
     */
    static MainActivity home() {
        TestSupport.resetBackend();
        TestSupport.logIn(USER, "Asha Rao");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the looper 50 ms and always returns true, so it can lead a waitFor condition and
     * tick the clock on every poll.
     */
    static boolean ticked() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /**
     * Returns null while the view holds a drawable that is not a BitmapDrawable, such as a loader.
     */
    static Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * xy holds one x,y pair per pointer, with pointer ids 0, 1 and so on, and an odd trailing
     * value is ignored. For (100, 100, 200, 100), n is 2: pointer 0 is at (100, 100) and pointer 1
     * at (200, 100).
     */
    static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with pressure and size 1 and no meta or edge
        // flags. The action must already carry the pointer index bits for POINTER_DOWN and
        // POINTER_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Posts the user id directly and returns the "contacts" object, so the saved record can be
     * compared with what the page sent.
     */
    static JSONObject profileAtStandIn() throws Exception {
        String reply = new httpostx().makeServiceCall("https://www.appserver.example/users/get.php",
                new JSONObject().put("userid", USER));
        return new JSONObject(reply).getJSONObject("contacts");
    }

    @Test
    public void profileLoadsChangesAndUploadsWithPictureAndMatrix() throws Exception {
        MainActivity main = home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ImageView header = nav.getHeaderView(0).findViewById(R.id.top_profile_image);
        // The header's first drawable is kept to tell when the fetched picture replaces it.
        Drawable loader = header.getDrawable();
        nav.getHeaderView(0).findViewById(R.id.profile).performClick();
        idle();
        View root = main.getSupportFragmentManager().findFragmentById(R.id.content_main2).getView();
        ImageView editable = root.findViewById(R.id.profilepic);
        waitFor(() -> ticked() && header.getDrawable() != loader); // Picasso's delivery runs on the clock
        String page = texts(root);
        for (String s : new String[]{"Asha Rao", "9123456780", "12 Lake Road, Kochi", "asha@mail.example"}) {
            assertTrue(s, page.contains(s));
        }
        assertEquals(120, bitmapOf(header).getWidth()); // the stand-in's picture
        // submit is hidden until edit mode.
        assertEquals(View.GONE, root.findViewById(R.id.submit).getVisibility());

        // changedata swaps the read-only block for the edit form.
        root.findViewById(R.id.changedata).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_data_form).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_data_formt).getVisibility());
        ((EditText) root.findViewById(R.id.name)).setText("Asha R. Menon");
        ((EditText) root.findViewById(R.id.address)).setText("7 Beach Road, Kochi");

        // Change image: a cancelled pick keeps the picture, a picked one is scaled to 300 wide.
        ShadowActivity.IntentForResult pick = pickPicture(main, root);
        // A cancelled pick carries no data, so the picture keeps its 120 px width.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(120, bitmapOf(editable).getWidth());
        Uri picked = Uri.parse("content://media/external/images/1");
        // A 600 × 400 PNG is served at that content Uri. The page scales it to 300 wide, keeping
        // the 3:2 ratio, so it becomes 300 × 200.
        shadowOf(main.getContentResolver()).registerInputStream(picked, png(600, 400));
        shadowOf(main).receiveResult(pickPicture(main, root).intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(300, bitmapOf(editable).getWidth());
        assertEquals(200, bitmapOf(editable).getHeight());

        // Drag by (30, 20), then pinch from 100 px apart to 200 px apart: twice the size.
        touch(editable, MotionEvent.ACTION_DOWN, 50, 50);
        touch(editable, MotionEvent.ACTION_MOVE, 80, 70);
        touch(editable, MotionEvent.ACTION_UP, 80, 70);
        // Pinch: the fingers at x 100 and 200, 100 px apart, move to 50 and 250, 200 px apart,
        // giving scale 2. That is why the saved matrix starts "2.0, 0.0".
        touch(editable, MotionEvent.ACTION_DOWN, 100, 100);
        touch(editable, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(editable, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(editable, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);

        root.findViewById(R.id.submit).performClick();
        // Polled because the upload finishes off the main thread, and the toast marks its success.
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, root.findViewById(R.id.user_data_form).getVisibility());
        // After the upload the header shows the new 300 px picture too.
        assertEquals(300, bitmapOf(header).getWidth());
        JSONObject saved = profileAtStandIn();
        assertEquals("Asha R. Menon", saved.getString("name"));
        assertEquals("7 Beach Road, Kochi", saved.getString("address"));
        assertEquals("asha@mail.example", saved.getString("email"));
        // The stored path begins with users/images/, the user id and a dash.
        assertTrue(saved.getString("path"), saved.getString("path").startsWith("users/images/" + USER + "-"));
        assertTrue(saved.getString("imagematrix"), saved.getString("imagematrix").startsWith("Matrix{[2.0, 0.0, "));
        // imagematrixmobile holds the picked picture's scaled width, 300.
        assertEquals("300", saved.getString("imagematrixmobile"));
        assertEquals(saved.getString("imagematrix"), TestSupport.pref("imagematrix")); // the uploaded matrix is kept
    }

    static ShadowActivity.IntentForResult pickPicture(Activity main, View root) {
        root.findViewById(R.id.changeimg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        return pick;
    }

    /**
     * Writes a blank RGB PNG of the given size with javax.imageio, ready to register on a content
     * Uri.
     */
    static InputStream png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    public void notificationsClearTheBadgeAndListAllOrTheLatestFive() throws Exception {
        MainActivity main = home();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification, a stored count of "3" and a badge showing 3 set up the state that
        // opening the page must clear.
        nm.notify(1, new Notification());
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("notify_count", "3").commit();
        ((TextView) main.findViewById(R.id.not_items)).setText("3");

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.notifications, 0);
        idle();
        View list = main.getSupportFragmentManager().findFragmentById(R.id.content_main2).getView();
        waitForText(list, " 0. Your booking is tomorrow");
        // The page lists all six notifications, numbered from 0.
        assertEquals(6, ((ListView) list).getAdapter().getCount());
        assertTrue(texts(list).contains(" 5. Welcome to the club"));
        // Opening the page cancels the posted notifications, sets notify_count to "0" and blanks
        // the badge.
        assertEquals(0, shadowOf(nm).size());
        assertEquals("0", TestSupport.pref("notify_count"));
        assertEquals("", ((TextView) main.findViewById(R.id.not_items)).getText().toString());

        // not_button opens a dialog with only the latest five, indexes 0 to 4, so item 5 is
        // absent.
        main.findViewById(R.id.not_button).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView five = dialog.findViewById(R.id.notifylist);
        waitFor(() -> five.getAdapter() != null);
        assertEquals(5, five.getAdapter().getCount());
        waitForText(five, " 0. Your booking is tomorrow");
        // getItem returns the formatted label, including its leading space and index.
        assertEquals(" 4. Pool closed for cleaning on Tuesday", five.getAdapter().getItem(4));
        assertFalse(texts(five).contains("Welcome to the club"));
        dialog.dismiss();

        // With no connection the reply is missing: the dialog says so.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Offline());
        try {
            main.findViewById(R.id.not_button).performClick();
            idle();
            Dialog offline = ShadowDialog.getLatestDialog();
            waitForText(offline.getWindow().getDecorView(), "Kindly check your internet connection and retry");
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }

    /** A network with no connection: every https request fails. */
    static class Offline extends SSLSocketFactory {
        public String[] getDefaultCipherSuites() { return new String[0]; }
        public String[] getSupportedCipherSuites() { return new String[0]; }
        public Socket createSocket() throws IOException { throw new IOException("offline"); }
        public Socket createSocket(Socket s, String host, int port, boolean close) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String host, int port) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String host, int port, InetAddress a, int p) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(InetAddress h, int port) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(InetAddress h, int port, InetAddress a, int p) throws IOException { throw new IOException("offline"); }
    }

    /**
     * Opens the profile through the drawer header and waits for the name to load, then returns the
     * page's root view.
     */
    static View profile(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.profile).performClick();
        idle();
        View root = main.getSupportFragmentManager().findFragmentById(R.id.content_main2).getView();
        waitForText(root, "Asha Rao");
        return root;
    }

    @Test
    public void profileSentWithNoConnectionStaysOpen() {
        // Edit mode is entered before going offline, so the failed submit can be seen to leave the
        // form open.
        View root = profile(home());
        root.findViewById(R.id.changedata).performClick();
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Offline());
        try {
            root.findViewById(R.id.submit).performClick();
            // The dialog taken right after submit is the upload's wait dialog, which must close
            // once the request fails.
            Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
        assertEquals("Kindly check your internet connection and retry", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_data_form).getVisibility());
    }

    @Test
    public void pickedFileThatIsNoPictureKeepsThePicture() throws Exception {
        MainActivity main = home();
        View root = profile(main);
        ImageView editable = root.findViewById(R.id.profilepic);
        Drawable before = editable.getDrawable();
        // Robolectric otherwise turns any bytes into a bitmap, and disallowing invalid data makes
        // decoding fail as it does on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from it
        Uri picked = Uri.parse("content://media/external/images/2");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("no picture".getBytes()));
        shadowOf(main).receiveResult(pickPicture(main, root).intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // The identity comparison requires the very same drawable to remain.
        assertTrue(before == editable.getDrawable());
    }

    @Test
    public void pictureTouchedBeforeItArrives() {
        MainActivity main = home();
        // Evicting the profile picture from Picasso's cache makes it load again, so the touch can
        // come before any bitmap is set.
        Picasso.with(main).invalidate("https://www.appserver.example/users/images/" + USER + ".png");
        View root = profile(main);
        root.findViewById(R.id.changedata).performClick();
        // The test passes if a touch on the picture before its bitmap arrives throws nothing.
        touch(root.findViewById(R.id.profilepic), MotionEvent.ACTION_DOWN, 50, 50);
    }

    @Test
    public void notificationsTurnedBeforeTheirReplyListOnce() {
        TestSupport.resetBackend();
        TestSupport.logIn(USER, "Asha Rao");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.notifications, 0);
        // recreate destroys and rebuilds the activity before the looper delivers the reply, and
        // the rebuilt page must still show the list.
        home.recreate(); // turned before the reply: the looper has not run since
        waitForText(home.get().findViewById(R.id.content_main2), " 0. Your booking is tomorrow");
    }

    @Test
    public void notificationDialogClosedBeforeItsReplyOpensAgain() {
        MainActivity main = home();
        main.findViewById(R.id.not_button).performClick();
        // The dialog is a framework DialogFragment, so the framework fragment manager finds it
        // under the tag "dialog".
        main.getFragmentManager().executePendingTransactions();
        // closed before the looper could bring the reply
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).dismissAllowingStateLoss();
        main.getFragmentManager().executePendingTransactions();
        // Opening again after the early dismissal must get its own reply and set an adapter.
        main.findViewById(R.id.not_button).performClick();
        idle();
        ListView five = ShadowDialog.getLatestDialog().findViewById(R.id.notifylist);
        waitFor(() -> five.getAdapter() != null);
    }
}
