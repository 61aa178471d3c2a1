/*
 * Loads the bookable time slots for one sport, type and list of dates, shows each slot as a list
 * row with up to four name buttons, keeps a running price total, and passes the chosen names to
 * the payment screen. onCreate splits the session extra into its three parts and starts GetSlots,
 * whose onPostExecute installs a nameadapter over the returned slot array. Taps on name buttons or
 * rows change hm, and each getView pass reads hm to paint the row and rebuild datamap,
 * datamapjson, slotsbooked and the price bars. BookClickListener then sends datamap, the booking
 * fields and the total to Activitybookpay. The same screen also sets up the navigation drawer, the
 * header profile picture from a cached bitmap and a saved matrix, and the cart count.
 */
package com.fenbero.sportsatlantis;

import android.Manifest;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * Implements the drawer listener so menu picks arrive in onNavigationItemSelected; the fields
 * below are shared between onCreate, the adapter, GetSlots and the click listeners.
 */
public class Activitybook extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    /*Shows the bookable time slots for the sport, type and dates passed in
    EXTRA_SESSION_ID and lets the user pick names per slot before paying
    */
    String alpha="home",imgcacher;

    /**
     * buttonform is hidden when loading fails; totalbar's text must keep the form "Total
     * Rs.<number>" because BookClickListener reads the price back out of it.
     */
    Button buttonform,totalbar;
    /**
     * Default shared preferences, used for the profile image, cart data and user details; prefedit
     * is the editor the logout action clears.
     */
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    View headerView;

    ImageView top_profile_image;
    /**
     * Maps a slot label to the comma-joined names picked in that slot, for example "A,B". It is
     * rebuilt in getView, sent on as "timeslots", and booking is only allowed while it has at
     * least one entry.
     */
    HashMap<String, String> datamap = new HashMap<>();
    /**
     * datescount holds the third part of the session extra, a comma-separated list of dates whose
     * count multiplies the total.
     */
    String firstdate,datescount,imagematrix;
    /**
     * Maps a list row position to the indexes (0 to 3) of its picked name buttons. A key with an
     * empty list marks a row selected by a row tap with no names, and a key is removed once its
     * last index is cleared.
     */
    HashMap<Integer,ArrayList<Integer>> hm = new HashMap<Integer,ArrayList<Integer>>();
    /**
     * Picture bytes received with the starting intent and passed on unchanged to the previous and
     * next screens.
     */
    byte[] imagety;
    String[] keyValue;
    List<String> namelist1 = new ArrayList<String>();
    List<String> namesbooked = new ArrayList<String>();
    /**
     * Same content as datamap kept as a JSONObject; getView iterates its keys to count picked
     * names for the total.
     */
    JSONObject datamapjson = new JSONObject();
    /**
     * Labels of the slots in rows currently marked selected, so a deselected row knows which
     * datamap and datamapjson entries to drop.
     */
    List<String> slotsbooked = new ArrayList<String>();
    /**
     * Raw session extra; onCreate, onBackPressed and BookClickListener each split it on "bdx" into
     * sport, type and dates.
     */
    String titler="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
        // The editor is made here once and reused by the logout branch of the drawer menu.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        prefedit = settings.edit();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        String usernamesh = settings.getString("username", null);
        imgcacher=settings.getString("imagecache", null);
        NavigationView navigationView = (NavigationView) findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener(this);
        Menu navMenu = navigationView.getMenu();
        // Gives every drawer menu title the light font through applyFontToMenuItem.
        for (int i = 0; i < navMenu.size(); i++) {
            applyFontToMenuItem(navMenu.getItem(i));
        }
        headerView = navigationView.getHeaderView(0);
        imagematrix = settings.getString("imagematrix", null);

        top_profile_image = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.top_profile_image);
        // Deferred with post so it runs after the header has been laid out, when the card's width
        // used for scaling is known.
        top_profile_image.post(new Runnable(){
            public void run() {
                CardView cardview=(CardView) headerView.findViewById(R.id.view2);
                LinearLayout linear_top_image=(LinearLayout) headerView.findViewById(R.id.linear_top_image);
                // The picture is drawn only when both a cache key and a saved matrix exist and are
                // long enough to be real values; otherwise the header keeps its default image.
                if(imgcacher!=null && imagematrix!=null
                        && imgcacher.length()>6 && imagematrix.length()>10) {

                    Bitmap yourbitamap = new CacheStore().getCacheFile(imgcacher);

                    float[] values1 = new float[9];
                    // Turns the text form of a Matrix, "Matrix{[a, b, c][d, e, f][g, h, i]}", into
                    // nine comma-separated numbers in row order; Float.parseFloat ignores the
                    // spaces left after each comma.
                    String[] values = imagematrix.replace("Matrix{[", "").replace("][", ",").replace("]}", "").split(",");

                    //scale the stored matrix to the current card view width
                    System.out.println("processmatrix=="+imagematrix.replace("Matrix{[", "").replace("][", ",").replace("]}", ""));
                    // profile_fragment stores the picture's width as "main_width" with the matrix.
                    String srcw_String=settings.getString("main_width", null);
                    Integer srcwInteger = Integer.parseInt(srcw_String);
                    // Indexes 0 and 4 are the x and y scale, 2 and 5 the x and y translation;
                    // these depend on view size and are rescaled, while skew and perspective
                    // values are copied unchanged.
                    for(int i=0;i<values.length;i++){
                        if( !(i==2 || i==5 || i==0 || i==4)){
                            values1[i]=Float.parseFloat(values[i]);
                        }
                        else {
                            // Each of these is multiplied by cardWidth / stored "main_width". For
                            // example, a stored width of 400 and a card width of 200 give a factor
                            // of 0.5, so a scale of 2.0 becomes 1.0 and a translate of -40 becomes
                            // -20. The float cast keeps the ratio from being cut off by integer
                            // division.
                            values1[i] = (Float.parseFloat(values[i])) / (((float) srcwInteger / cardview.getWidth()));


                        }
                    }

                    // Clears any placeholder background and switches to MATRIX scale type, without
                    // which setImageMatrix would have no visible effect.
                    top_profile_image.setBackgroundDrawable(null);
                    top_profile_image.setImageBitmap(yourbitamap);
                    top_profile_image.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    matrix.setValues(values1);
                    top_profile_image.setImageMatrix(matrix);
                }
            }});

        ConstraintLayout cardCart = (ConstraintLayout) findViewById(R.id.cart_button);

        LinearLayout profile = (LinearLayout) headerView.findViewById(R.id.profile);
        profile.setOnClickListener(new ProfileClickListener());
        TextView thecartvale=(TextView)findViewById(R.id.cart_items) ;

        // The cart badge shows the "qt" value found in the first entry of the saved cart data,
        // after sharedpref.stringtohash turns the stored string back into a list of maps.
        String sharedpres = PreferenceManager.getDefaultSharedPreferences(this).getString("cartdata", null);
        thecartvale.setText((CharSequence) ((HashMap) ((HashMap) new sharedpref().stringtohash(sharedpres).get(0)).get("qt")).get("qt"));
        ConstraintLayout not_button = (ConstraintLayout) findViewById(R.id.not_button);

        not_button.setOnClickListener(new NotificationClickListener());
        cardCart.setOnClickListener(new CartClickListener());

        // The extra has three parts joined by "bdx": sport at index 0, type at 1 and the
        // comma-separated dates at 2.
        titler=getIntent().getStringExtra("EXTRA_SESSION_ID");

        Intent intent = getIntent();
        imagety=intent.getByteArrayExtra("byteArray");
        keyValue = titler.split("bdx");
        datescount=keyValue[2];
        System.out.println("success"+keyValue[0]+keyValue[1]+keyValue[2]);
        // Slot loading runs in the background; the list gets its adapter only when GetSlots
        // finishes.
        new Activitybook.GetSlots(keyValue[0],keyValue[1],keyValue[2]).execute();
        LinearLayout datelay = (LinearLayout) findViewById(R.id.timelay);
        RelativeLayout infrom=(RelativeLayout)findViewById(R.id.in_form);
        buttonform = (Button) findViewById(R.id.buttonform);

        ListView listView = (ListView) findViewById(R.id.list_viewsub);

        TextView texta = (TextView) findViewById(R.id.textView4);
        TextView selected = (TextView) findViewById(R.id.selected1);

        TextView con = (TextView) findViewById(R.id.confirmtext);
        EditText edit1 = (EditText) findViewById(R.id.editText);
        EditText edit2 = (EditText) findViewById(R.id.editText2);
        EditText edit3 = (EditText) findViewById(R.id.editText3);
        Button buttonnew = (Button) findViewById(R.id.buttoncon);
    }
    /**
     * Wraps the whole title in a customtypeface span over the light font asset; the typeface is
     * loaded again for each item.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "font/latolight.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new customtypeface("" , font ), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Back first closes an open drawer; otherwise it returns to the date range screen with only
     * the sport part and the picture bytes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(this, daterange.class);
            String titler = getIntent().getStringExtra("EXTRA_SESSION_ID");
            String[] keyValue = titler.split("bdx");
            intent.putExtra("EXTRA_SESSION_ID", keyValue[0]);
            intent.putExtra("byteArray", getIntent().getByteArrayExtra("byteArray"));
            // finish is called before starting daterange so this screen is not left on the back
            // stack behind it.
            finish();
            startActivity(intent);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.home) {
            Fragment fragment = new TabFragment1();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).commit();
        } else if (id == R.id.book) {
            Fragment fragment = new TabFragment1();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).commit();

        } else if (id == R.id.learn) {
            Fragment fragment = new TabFragment2();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).commit();

        } else if (id == R.id.tour) {
            Fragment fragment = new TabFragment3();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).commit();
        } else if (id == R.id.anc) {
            Fragment fragment = new TabFragment4();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).commit();

        } else if (id == R.id.bookings) {
            startActivity(new Intent(this, mybookings.class));

        } else if (id == R.id.history) {
            startActivity(new Intent(this, mybookings.class));

        }else if (id == R.id.notifications) {
            Fragment fragment = new notification();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).commit();

        }  else if (id == R.id.wallet) {
            // Request the call permission if it is not granted yet.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            }
            String number = "tel:" + "+915550100100";
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(number));

            // The call starts here only if permission was already held; a first-time grant starts
            // it from the permission callback instead.
            if (checkCallPermission()) {
                startActivity(callIntent);
            }

        } else if (id == R.id.support) {
            // Opens a mail chooser with a prepared subject line rather than sending anything
            // directly.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","support@bookingapp.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Support");
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));


        }else if (id == R.id.logout) {
            // Removes every stored preference, including login and cart data; commit writes
            // synchronously before the splash screen starts.
            prefedit.clear();
            prefedit.commit();
            Intent i = new Intent(getApplicationContext(),splash.class);
            // CLEAR_TOP plus finish removes this screen so back does not return into a logged-out
            // booking page.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        // Runs after every branch, so the drawer closes whichever item was picked; returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_cart);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Checks CALL_PHONE against the caller or this app itself and reports true only when it is
     * granted.
     */
    public  boolean checkCallPermission()
    {
        String permission = "android.permission.CALL_PHONE";
        int res = this.checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.

        switch (requestCode) {
            // Code 0 is the one used by the drawer's call item; on a grant it rebuilds and places
            // the same call.
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),"Permission granted",Toast.LENGTH_SHORT).show();
                    String number = "tel:" + "+915550100100";
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(number));

                    if (checkCallPermission()) {
                        startActivity(callIntent);
                    }

                } else {

                    Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /*Adapter which creates a row of name buttons
    for each time slot*/

    class nameadapter extends BaseAdapter{
        /**
         * getItem appends every slot to this list on each call, so it grows, but get(position)
         * still returns the first copy, which was added in slot order.
         */
        ArrayList<String> list1 = new ArrayList<String>();
        private LayoutInflater layoutInflater;
        private Context context;
        private JSONArray slotList;
        /**
         * positionChangedColor1 stays null until the first tap, and getView paints selections and
         * totals only after it is set. leftamount is the per-name price of the row most recently
         * bound.
         */
        private Integer positionChangedColor1,leftamount;
        /**
         * slots is null when loading failed or the response held no slot array.
         */
        public nameadapter(Context mycontext,JSONArray slots) {
            layoutInflater = LayoutInflater.from(mycontext);
            context=mycontext;
            slotList=slots;

        }

        /**
         * A null slot list gives zero rows and shows the error layout.
         */
        @Override
        public int getCount() {
            LinearLayout errortextbook=(LinearLayout)findViewById(R.id.error_text_book);
            Integer countal=0;
            if (slotList != null) {
                countal = slotList.length();
            }
            else{
                errortextbook.setVisibility(View.VISIBLE);
            }

            return countal;
        }
        @Override
        public Object getItem(int position) {
            if (slotList != null) {
                int len = slotList.length();
                for (int i = 0; i < len; i++) {
                    try {
                        list1.add(slotList.get(i).toString());
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }
            }

            // Returns the slot's JSON text, which the row tap and getView parse back into a
            // JSONObject to read "slot1".
            return list1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;
            Button nameb1,nameb2,nameb3,nameb4;
        }

        /**
         * A new row gets its click listeners once, when it is inflated; a recycled row reuses them
         * through the ViewHolder. Every call rebinds the texts and tags, then repaints from hm.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_date, null);
                TextView texta=(TextView) findViewById(R.id.textView4);
                TextView selected=(TextView) findViewById(R.id.selected1);
                ListView listView1=(ListView)convertView.findViewById(R.id.list_viewsub);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.email);
                holder.nameb1 = (Button) convertView.findViewById(R.id.nameb1);
                holder.nameb2 = (Button) convertView.findViewById(R.id.nameb2);
                holder.nameb3 = (Button) convertView.findViewById(R.id.nameb3);
                holder.nameb4 = (Button) convertView.findViewById(R.id.nameb4);
                final ListView listView = (ListView) findViewById(R.id.list_viewsub);
                final Button nameb2 = (Button) convertView.findViewById(R.id.nameb2);
                Button nameb3 = (Button) convertView.findViewById(R.id.nameb3);
                Button nameb4 = (Button) convertView.findViewById(R.id.nameb4);
                Button nameb1 = (Button) convertView.findViewById(R.id.nameb1);
                nameb1.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // A recycled row's button carries its current row in its tag ("nameb1" + row).
                        int position = Integer.parseInt(view.getTag().toString().substring(6));
                        // Toggles index 0 for this row. Example: with hm empty, a tap on row 2
                        // gives {2:[0]}, and a second tap removes 0, leaves an empty list and so
                        // deletes key 2.
                        ArrayList<Integer> arr1=new ArrayList<Integer>();
                        if(hm.containsKey(position)){
                            ArrayList<Integer> arr=hm.get(position);

                            if(arr.contains(0)){
                                // The Integer object makes this remove by value; remove(0) with an
                                // int would remove the first element instead of the index 0.
                                arr.remove(new Integer(0));
                                if(arr.size()==0){
                                    hm.remove(position);
                                }
                                else{
                                    hm.put(position,arr);
                                }
                            }
                            else{
                                arr.add(0);
                                hm.put(position,arr);
                            }


                        }
                        else{
                            arr1.add(0);
                            hm.put(position,arr1);

                        }

                        // Any non-null value enables painting in getView, and notifyDataSetChanged
                        // redraws the visible rows so colors and totals follow hm.
                        updateChangedColorPostion(1);
                        notifyDataSetChanged();


                    }
                });


                nameb2.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The tags all have a six-character prefix such as "nameb2", so
                        // substring(6) leaves the row number.
                        int position = Integer.parseInt(view.getTag().toString().substring(6));
                        ArrayList<Integer> arr1=new ArrayList<Integer>();
                        // Same toggle as the first button, for index 1.
                        if(hm.containsKey(position)){

                            ArrayList<Integer> arr=hm.get(position);
                            if(arr.contains(1)){
                                arr.remove(new Integer(1));
                                if(arr.size()==0){
                                    hm.remove(position);
                                }
                                else{
                                    hm.put(position,arr);
                                }
                            }
                            else{
                                arr.add(1);
                                hm.put(position,arr);
                            }

                        }
                        else{
                            arr1.add(1);
                            hm.put(position,arr1);
                        }

                        updateChangedColorPostion(1);
                        notifyDataSetChanged();


                    }
                });


                nameb3.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        int position = Integer.parseInt(view.getTag().toString().substring(6));
                        ArrayList<Integer> arr1=new ArrayList<Integer>();

                        // Same toggle as the first button, for index 2.
                        if(hm.containsKey(position)){

                            ArrayList<Integer> arr=hm.get(position);

                            if(arr.contains(2)){
                                arr.remove(new Integer(2));
                                if(arr.size()==0){
                                    hm.remove(position);
                                }
                                else{
                                    hm.put(position,arr);
                                }
                            }
                            else{
                                arr.add(2);
                                hm.put(position,arr);
                            }

                        }
                        else{
                            arr1.add(2);
                            hm.put(position,arr1);
                        }

                        updateChangedColorPostion(1);
                        notifyDataSetChanged();


                    }
                });


                nameb4.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        int position = Integer.parseInt(view.getTag().toString().substring(6));
                        ArrayList<Integer> arr1=new ArrayList<Integer>();
                        // Same toggle as the first button, for index 3.
                        if(hm.containsKey(position)){
                            ArrayList<Integer> arr=hm.get(position);

                            if(arr.contains(3)){
                                arr.remove(new Integer(3));
                                if(arr.size()==0){
                                    hm.remove(position);
                                }
                                else{
                                    hm.put(position,arr);
                                }
                            }
                            else{
                                arr.add(3);
                                hm.put(position,arr);
                            }
                        }
                        else{
                            arr1.add(3);
                            hm.put(position,arr1);
                        }

                        updateChangedColorPostion(1);
                        notifyDataSetChanged();


                    }
                });

                // A tap on the whole row selects it with no names or clears all its picks at once.
                // Each newly inflated row sets this listener again on the activity's list, and the
                // last one set replaces the others.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override

                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ArrayList<String> slotanddate = new ArrayList<String>();
                        // getItemAtPosition goes through the adapter's getItem and returns the
                        // slot's JSON text.
                        String itemJson=listView.getItemAtPosition(i).toString();

                        if(hm.containsKey(i)){
                            hm.remove(i);

                        }
                        else {
                            hm.put(i, new ArrayList<>());
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(itemJson);

                            String datab = jsonObj.getString("date");
                            slotanddate.add(jsonObj.getString("slot1"));
                            slotanddate.add(datab);
                        }catch (JSONException e) {
                            Log.e(TAG, "Json parsing error: " + e.getMessage());

                        }
                        // A slot with an empty "slot1" label is reported as not available in
                        // textView4.
                        if(!slotanddate.isEmpty() && slotanddate.get(0).equals("")){
                            texta.setText("not available");
                        }

                        // The row index is stored only so the field is non-null; its value is not
                        // read anywhere.
                        updateChangedColorPostion(i);
                        notifyDataSetChanged();


                    }


                });

                // Keeps the holder with the row so later getView calls for this view skip the
                // lookups.
                convertView.setTag(holder);
            }

            else{
                holder = (ViewHolder) convertView.getTag();
            }



            // The loop binds only the entry whose index equals position. The row number goes into
            // each button tag so the listeners act on the row this view now shows.
            try {
                String slotsdisplay=slotList.get(position).toString();
                for(int f=0;f<slotList.length();f++) {

                    if (position == f) {
                        JSONObject c = slotList.getJSONObject(position);
                        String slot1 = c.getString("slot1");
                        // Overwritten on every bind, so totals use the amount of the last row
                        // drawn.
                        leftamount = c.getInt("amount");
                        JSONArray names = c.getJSONArray("names");

                        holder.text.setText(slot1);


                        holder.nameb1.setTag("nameb1" + f);
                        holder.nameb2.setTag("nameb2" + f);
                        holder.nameb3.setTag("nameb3" + f);
                        holder.nameb4.setTag("nameb4" + f);
                        // One to four names fill the buttons in order and clear the rest; a names
                        // array of any other length leaves the buttons' texts as they were.
                        if (names.length() == 1) {
                            holder.nameb1.setText(names.getString(0));
                            holder.nameb4.setText("");
                            holder.nameb3.setText("");
                            holder.nameb2.setText("");

                        } else if (names.length() == 2) {
                            holder.nameb1.setText(names.getString(0));
                            holder.nameb2.setText(names.getString(1));
                            holder.nameb4.setText("");
                            holder.nameb3.setText("");

                        } else if (names.length() == 3) {

                            holder.nameb3.setText(names.getString(2));
                            holder.nameb2.setText(names.getString(1));
                            holder.nameb1.setText(names.getString(0));
                            holder.nameb4.setText("");
                        } else if (names.length() == 4) {

                            holder.nameb4.setText(names.getString(3));
                            holder.nameb3.setText(names.getString(2));
                            holder.nameb2.setText(names.getString(1));
                            holder.nameb1.setText(names.getString(0));
                        }

                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            // No painting happens before the first tap, so the first load shows rows in their
            // default look.
            if (positionChangedColor1 != null) {

                ListView listView1=(ListView)findViewById(R.id.list_viewsub);
                // Selected row: it is painted green, its slot is recorded, and its old datamap and
                // datamapjson entries are dropped so they can be rebuilt from the current picks.
                if(hm.containsKey(position)){
                    String namestotal="" ;String dateslot="";

                    try {
                        JSONObject jsonObj = new JSONObject(listView1.getItemAtPosition(position).toString());
                        dateslot= jsonObj.getString("slot1");
                        if(!slotsbooked.contains(dateslot)){
                            slotsbooked.add(dateslot);
                        }

                    }catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: "+ e.getMessage());
                    }
                    convertView.setBackgroundResource(R.drawable.button_green);
                    datamap.remove(dateslot);
                    datamapjson.remove(dateslot);


                    ArrayList<Integer> arr=hm.get(position);

                    // A picked button counts only if it shows a name other than "" or "NA"; it is
                    // painted red and its name is added with a trailing comma, while every other
                    // button goes black.
                    if(arr.contains(0) && !holder.nameb1.getText().toString().equals("")&& !"NA".equals(holder.nameb1.getText().toString())){
                        holder.nameb1.setBackgroundColor(0xfff80000);
                        namestotal=holder.nameb1.getText().toString()+",";
                    }
                    else{
                        holder.nameb1.setBackgroundColor(Color.BLACK);
                    }
                    if(arr.contains(1) && !holder.nameb2.getText().toString().equals("")&& !"NA".equals(holder.nameb2.getText().toString())){
                        holder.nameb2.setBackgroundColor(0xfff80000);
                        namestotal=namestotal+holder.nameb2.getText().toString()+",";
                    }
                    else{
                        holder.nameb2.setBackgroundColor(Color.BLACK);
                    }
                    if(arr.contains(2) && !holder.nameb3.getText().toString().equals("")&& !"NA".equals(holder.nameb3.getText().toString())){
                        holder.nameb3.setBackgroundColor(0xfff80000);
                        namestotal=namestotal+holder.nameb3.getText().toString()+",";
                    }
                    else{
                        holder.nameb3.setBackgroundColor(Color.BLACK);
                    }
                    if(arr.contains(3) && !holder.nameb4.getText().toString().equals("")&& !"NA".equals(holder.nameb4.getText().toString())){
                        holder.nameb4.setBackgroundColor(0xfff80000);
                        namestotal=namestotal+holder.nameb4.getText().toString()+",";
                    }
                    else{
                        holder.nameb4.setBackgroundColor(Color.BLACK);
                    }

                    Button amountbar = (Button) findViewById(R.id.amountbar);
                    // The trailing comma is cut, so "A,B," is stored as "A,B". A selected row with
                    // no valid names adds no entry and shows "<amount> x 0 =  0".
                    if(namestotal != null && namestotal.length() > 0) {

                        try {
                            datamap.put(dateslot, namestotal.substring(0, namestotal.length() - 1));
                            datamapjson.put(dateslot, namestotal.substring(0, namestotal.length() - 1));
                        }catch (JSONException e) {
                            Log.e(TAG, "Json parsing error: " + e.getMessage());
                        }
                    }
                    else{
                        amountbar.setText(leftamount.toString()+" x 0 =  0");
                    }

                }
                else{
                    // Unselected row: default backgrounds come back, and if its slot was recorded,
                    // it is taken out of slotsbooked, datamap and datamapjson.
                    convertView.setBackgroundResource(R.drawable.button_selector);
                    holder.nameb1.setBackgroundResource(R.drawable.button_bg);
                    holder.nameb2.setBackgroundResource(R.drawable.button_bg);
                    holder.nameb3.setBackgroundResource(R.drawable.button_bg);
                    holder.nameb4.setBackgroundResource(R.drawable.button_bg);

                    try {
                        JSONObject jsonObj = new JSONObject(listView1.getItemAtPosition(position).toString());
                        String dateslot1= jsonObj.getString("slot1");
                        if(slotsbooked.contains(dateslot1)){
                            slotsbooked.remove(dateslot1);
                            datamap.remove(dateslot1);
                            datamapjson.remove(dateslot1);

                        }
                    }
                    catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: "+ e.getMessage());
                    }

                }

                // Counts every picked name across all slots in datamapjson and prices them.
                // Example: slots "A,B" and "C", amount 300 and dates "d1,d2" give 3 names, a total
                // of 3 x 300 x 2 = 1800, and the bars read "300 x 3 x 2 days" and "Total Rs.1800".
                Iterator<?> keys=datamapjson.keys();
                Integer mylength=0;
                Button amountbar = (Button) findViewById(R.id.amountbar);
                totalbar = (Button) findViewById(R.id.totalbar);
                while( keys.hasNext() ) {
                    try {
                        Iterator it = hm.entrySet().iterator();
                        Integer mylengthc=0;
                        for (Map.Entry<Integer,ArrayList<Integer>> entry : hm.entrySet()) {
                            mylengthc=mylengthc+entry.getValue().size();

                        }

                        // mylength keeps growing as each slot's names are split on commas and
                        // counted; the bar texts are rewritten on each pass, so the last pass
                        // shows the full count.
                        mylength=mylength+new ArrayList<String>(Arrays.asList(datamapjson.getString((String) keys.next()).split(","))).size();


                        List<String> datescountlength=new ArrayList<String>(Arrays.asList(datescount.split(",")));
                        Integer subtotal=mylength*leftamount*datescountlength.size();

                        String amounttext=leftamount.toString()+" x "+mylength+" x "+datescountlength.size()+" days";
                        totalbar.setText("Total Rs."+subtotal.toString());
                        amountbar.setText(amounttext);

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }


            }
            // The book button's listener is set again on every bind; each one behaves the same.
            Button bookbutton = (Button) findViewById(R.id.buttonform);
            bookbutton.setOnClickListener(new BookClickListener());
            return convertView;
        }

        /**
         * Only whether the field is null matters to getView; the stored number itself is never
         * read.
         */
        private void updateChangedColorPostion(int b) {
            positionChangedColor1 = b;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    }

    //loads the available slots in the background while a progress dialog is shown

    private class GetSlots extends AsyncTask<Void, Void, String> {
        /**
         * contacts holds the slot array when the server reports success and stays null otherwise.
         */
        JSONObject jsonObj;
        ArrayList<HashMap<String, String>> contactList;
        JSONArray contacts, names;
        String status,datetype,datas,sporttype;
        /**
         * 1 means the load worked, 2 means no response came back, and 3 means the server sent a
         * status other than "success". A parse error leaves it at 1 with contacts null.
         */
        Integer showerror=1;

        /**
         * Stores the sport, type and dates taken from the session extra.
         */
        public GetSlots(String sporttypea,String datetypea,String datesa) {
            datas=datesa;
            datetype=datetypea;
            sporttype=sporttypea;

        }

        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Activitybook.this);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "https://www.bookingapp.example/book/get.php";
            httpostx myhttp = new httpostx();
            // The request body carries the dates, the sport in lower case and the type.
            JSONObject postDataParams = new JSONObject();
            try {
                postDataParams.put("date", datas);
                postDataParams.put("sport",keyValue[0].toLowerCase());
                postDataParams.put("type",datetype);


            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
            Log.e("params", postDataParams.toString());


            // Runs on the background thread; a null result is treated as a failed request.
            String jsonStr = myhttp.makeServiceCall(url, postDataParams);

            if (jsonStr != null) {
                try {
                    contactList = new ArrayList<>();
                    jsonObj = new JSONObject(jsonStr);

                    status = jsonObj.getString("status");

                    // Getting JSON Array node
                    if (status.equals("success")) {

                        contacts = jsonObj.getJSONArray("contacts");

                    } else {
                        showerror = 3;
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());

                }
            } else {
                showerror = 2;

            }

            return jsonStr;
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. The dialog is closed and the adapter is set in every case;
            // with no slots, the adapter's getCount shows the error layout.
            super.onPostExecute(result);

            pDialog.dismiss(); //after all done close the dialog
            ListView listView = (ListView) findViewById( R.id.list_viewsub );
            TextView texta = (TextView) findViewById(R.id.textView4);
            TextView selected = (TextView) findViewById(R.id.selected1);

            nameadapter adapter = new nameadapter(Activitybook.this,contacts);
            LinearLayout errortextbook =(LinearLayout) findViewById(R.id.error_text_book);
            TextView texterror =(TextView) findViewById(R.id.textView10);

            // Both error cases show the error layout and hide the book button so nothing can be
            // sent.
            if(showerror==2){
                errortextbook.setVisibility(View.VISIBLE);
                texterror.setText("Some error please try again!");
                buttonform.setVisibility(View.GONE);

            }
            else if(showerror==3){
                errortextbook.setVisibility(View.VISIBLE);
                texterror.setText(status);
                buttonform.setVisibility(View.GONE);
            }
            listView.setAdapter(adapter);
        }
    }

    /**
     * Opens the cart fragment in the main content area under the tag "cartdefault".
     */
    class CartClickListener implements View.OnClickListener {
        public void onClick(View v)
        {
            cartdefault f1 = new cartdefault();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2,f1, "cartdefault").commit();

        }
    }

    /**
     * Uses the platform fragment manager, not the support one used elsewhere, to show the
     * notification dialog.
     */
    class NotificationClickListener implements View.OnClickListener {
        public void onClick(View v)
        {
            FragmentManager ft = getFragmentManager();
            alertshownotification dialog = new alertshownotification();
            dialog.show(ft, "dialog");
        }
    }



    /**
     * Booking needs at least one slot with picked names. It packs the slot map and the booking
     * fields into the intent for Activitybookpay and closes this screen.
     */
    class BookClickListener implements View.OnClickListener {
        public void onClick(View v)
        {
            if(datamap.size() >0)
            {
                JSONObject params = new JSONObject();
                HashMap<String, HashMap<String, String>> maps = new HashMap<String, HashMap<String, String>>();
                HashMap<String, String> bookdata = new HashMap<String, String>();
                String[] keyValue = titler.split("bdx");


                // The type, dates and sport come from the raw session extra; the sport keeps its
                // original case, unlike the lower-case value sent when loading.
                bookdata.put("type", keyValue[1]);
                bookdata.put("date", keyValue[2]);
                bookdata.put("sport",keyValue[0]);
                bookdata.put("booktype","book");
                // The price is read back from the total bar. Example: "Total Rs.1800" splits on
                // "Rs." into "Total " and "1800", and index 1 gives "1800".
                bookdata.put("price",totalbar.getText().toString().split("Rs.")[1]);


                maps.put("timeslots", datamap);
                maps.put("data", bookdata);

                Intent i = new Intent(Activitybook.this, Activitybookpay.class);

                // HashMap is Serializable, so the nested maps travel in the intent as one
                // serializable extra.
                i.putExtra("posthashmap",maps);
                i.putExtra("datesall",datescount);
                i.putExtra("byteArray",imagety);

                startActivity(i);
                finish();
            }
            else{
                Snackbar mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout),
                        "Select a Slot!", Snackbar.LENGTH_SHORT);
                mySnackbar.show();
            }

        }
    }

    /**
     * Shows the profile fragment and adds it to the back stack, so back returns to the slot list
     * instead of leaving the screen.
     */
    class ProfileClickListener implements View.OnClickListener {
        public void onClick(View v)
        {
            Fragment fragment = new profile_fragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, fragment, fragment.getTag()).addToBackStack("1").commit();

        }
    }
}
