/*
 * Builds the home screen once in onCreate and afterwards refreshes only the cart badge, in
 * onResume. onCreate hooks the drawer toggle to the toolbar and restyles the drawer titles. It
 * then posts a task that paints the header picture once the header has a width, wires the profile,
 * cart and notification buttons, and puts TabFragment1 in content_main2 on a fresh start. Every
 * fragment swap goes into content_main2, and only the profile swap is added to the back stack. The
 * settings and prefedit fields are shared by the header task, onResume and the logout item.
 */
package com.fenbero.sportsatlantis;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The home screen: the sports list in content_main2 first, the drawer (same header, menu and item
 * results as Activitybook's), and the toolbar's cart and notification buttons.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Default shared preferences, set in onCreate; the header task reads main_width from them and
     * onResume reads cartdata.
     */
    SharedPreferences settings;
    /**
     * One editor kept for the activity's life; only the logout item uses it, to clear and commit.
     */
    SharedPreferences.Editor prefedit;
    /**
     * Read once in onCreate before the header task is posted, so the task sees the values stored
     * at that moment.
     */
    String imgcacher, imagematrix;
    View headerView;
    ImageView top_profile_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        prefedit = settings.edit();

        // The toggle links the toolbar's navigation button to the drawer; syncState after
        // registering it sets the icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu navMenu = navigationView.getMenu();
        // Only the menu's own items are visited and each is given the lato light face; items
        // inside submenus are not reached by this loop.
        for (int i = 0; i < navMenu.size(); i++) {
            applyFontToMenuItem(navMenu.getItem(i));
        }
        headerView = navigationView.getHeaderView(0);
        imgcacher = settings.getString("imagecache", null);
        imagematrix = settings.getString("imagematrix", null);
        top_profile_image = (ImageView) headerView.findViewById(R.id.top_profile_image);
        // As in Activitybook: after the header is laid out, show the cached picture with the
        // stored matrix, its scale and translate values scaled by card width / "main_width".
        top_profile_image.post(new Runnable() {
            public void run() {
                CardView cardview = (CardView) headerView.findViewById(R.id.view2);
                // Both strings must be set and longer than these minimum lengths; otherwise the
                // header keeps whatever its layout shows.
                if (imgcacher != null && imagematrix != null
                        && imgcacher.length() > 6 && imagematrix.length() > 10) {
                    Bitmap yourbitamap = new CacheStore().getCacheFile(imgcacher);
                    float[] values1 = new float[9];
                    // Flattens the stored text into nine numbers in row order: "Matrix{[2.0, 0.0,
                    // 30.0][0.0, 2.0, 60.0][0.0, 0.0, 1.0]}" becomes 2.0, 0.0, 30.0, 0.0, 2.0,
                    // 60.0, 0.0, 0.0, 1.0, and Float.parseFloat accepts the space left after each
                    // comma.
                    String[] values = imagematrix.replace("Matrix{[", "").replace("][", ",").replace("]}", "").split(",");
                    // main_width must hold an integer whenever the guard above passes, because it
                    // is parsed here without a check.
                    Integer srcwInteger = Integer.parseInt(settings.getString("main_width", null));
                    for (int i = 0; i < values.length; i++) {
                        // In Android's Matrix layout, indexes 0 and 4 are the x and y scale and 2
                        // and 5 the x and y translation, and only these are divided by main_width
                        // / card width. For example, main_width 600 and a card 300 wide give a
                        // divisor of 2, so scale 2.0 becomes 1.0 and translations 30 and 60 become
                        // 15 and 30.
                        if (!(i == 2 || i == 5 || i == 0 || i == 4)) {
                            values1[i] = Float.parseFloat(values[i]);
                        } else {
                            values1[i] = (Float.parseFloat(values[i])) / (((float) srcwInteger / cardview.getWidth()));
                        }
                    }
                    // Clearing the background leaves only the bitmap visible; the MATRIX scale
                    // type is what makes setImageMatrix take effect.
                    top_profile_image.setBackgroundDrawable(null);
                    top_profile_image.setImageBitmap(yourbitamap);
                    top_profile_image.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    matrix.setValues(values1);
                    top_profile_image.setImageMatrix(matrix);
                }
            }
        });
        LinearLayout profile = (LinearLayout) headerView.findViewById(R.id.profile);
        profile.setOnClickListener(new ProfileClickListener());

        ConstraintLayout cardCart = (ConstraintLayout) findViewById(R.id.cart_button);
        cardCart.setOnClickListener(new CartClickListener());
        ConstraintLayout not_button = (ConstraintLayout) findViewById(R.id.not_button);
        not_button.setOnClickListener(new NotificationClickListener());

        // On recreation the fragment manager restores content_main2 itself, so the start fragment
        // is added only on a fresh launch.
        if (savedInstanceState == null) {
            show(new TabFragment1());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge shows summary["qt"]["qt"] of the stored cart, as in Activitybook. It is
        // read on every return, so items added from Activitylearn or Activitytour are counted.
        TextView thecartvale = (TextView) findViewById(R.id.cart_items);
        String sharedpres = settings.getString("cartdata", null);
        // The cast chain walks the cart layout LoginActivity writes: key 0 holds the summary map,
        // whose "qt" entry holds the count under "qt", which is "0" right after login.
        thecartvale.setText((CharSequence) ((HashMap) ((HashMap) new sharedpref().stringtohash(sharedpres).get(0)).get("qt")).get("qt"));
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The font is loaded from assets once per menu item; the span covers the whole title, and
        // SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either end take it too.
        Typeface font = Typeface.createFromAsset(getAssets(), "font/latolight.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new customtypeface("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    void show(Fragment fragment) {
        // Replaces whatever is in content_main2 without a back stack entry, so Back after a drawer
        // switch leaves the activity instead of returning to the previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main2, fragment, fragment.getTag()).commit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
        // An open drawer takes the first Back press; only a closed drawer lets Back pop the
        // profile entry or finish the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and book both lead to TabFragment1, and bookings and history both open mybookings,
        // which starts on its Upcoming tab.
        if (id == R.id.home || id == R.id.book) {
            show(new TabFragment1());
        } else if (id == R.id.learn) {
            show(new TabFragment2());
        } else if (id == R.id.tour) {
            show(new TabFragment3());
        } else if (id == R.id.anc) {
            show(new TabFragment4());
        } else if (id == R.id.bookings || id == R.id.history) {
            startActivity(new Intent(this, mybookings.class));
        } else if (id == R.id.notifications) {
            show(new notification());
        } else if (id == R.id.wallet) {
            // Without CALL_PHONE the call is placed from onRequestPermissionsResult once granted.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            } else {
                call();
            }
        } else if (id == R.id.support) {
            // ACTION_SENDTO with a mailto uri limits the chooser to apps that handle email
            // addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@bookingapp.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Support");
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } else if (id == R.id.logout) {
            // Clears every preference (user, cart, cached picture) and goes back to splash.
            prefedit.clear();
            prefedit.commit();
            Intent i = new Intent(getApplicationContext(), splash.class);
            // With CLEAR_TOP, a splash already in the task has the activities above it removed,
            // and finish() drops this one either way.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        // Reached after every branch, logout included, so the drawer always closes; returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    void call() {
        // ACTION_CALL dials straight away without asking the user and needs CALL_PHONE; both
        // callers reach it only once the permission is granted.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + "+915550100100"));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the wallet item's CALL_PHONE request. A cancelled request gives empty
        // results and counts as denied.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                call();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class CartClickListener implements View.OnClickListener {
        public void onClick(View v) {
            cartdefault f1 = new cartdefault();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, f1, "cartdefault").commit();
        }
    }

    class NotificationClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // alertshownotification is shown through the platform FragmentManager, not the support
            // one that holds content_main2.
            FragmentManager ft = getFragmentManager();
            alertshownotification dialog = new alertshownotification();
            dialog.show(ft, "dialog");
        }
    }

    class ProfileClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Fragment fragment = new profile_fragment();
            // This is the only swap put on the back stack, so Back from the profile returns to the
            // fragment it replaced; the drawer is closed afterwards.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).addToBackStack("1").commit();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
            drawer.closeDrawer(GravityCompat.START);
        }
    }
}
