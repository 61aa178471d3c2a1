/*
 * Shows a booking summary, lets the user add it to the cart kept in shared preferences, and lists
 * the booking's time slots. onCreate reads the "cartdata" string to show the item count, takes the
 * booking map from the "posthashmap" extra, and takes an optional picture from "byteArray". The
 * button saves that picture through CacheStore, then passes the stored cart, the file name and the
 * booking map to processqtimage. It writes the result back under "cartdata", and an alert appears
 * two seconds later. The inner adapter renders the map's "timeslots" entries, and PostBooking
 * posts a JSON object to the booking endpoint on a background thread.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activitybookpay extends AppCompatActivity {
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    /**
     * Booking details keyed by section; the adapter reads the "data" and "timeslots" inner maps.
     * onCreate replaces this empty map with the intent extra.
     */
    HashMap<String, HashMap<String, String>> intenthash = new HashMap<String, HashMap<String, String>>();
    /**
     * Picture decoded from the "byteArray" extra; it stays null when the extra is absent, and the
     * button then stores no file.
     */
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookpay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        prefedit = settings.edit();
        // Cart string saved by earlier screens; the button below replaces it with the updated
        // string.
        String curcart =settings.getString("cartdata", null);
        sharedpref shrefx = new sharedpref();
        HashMap<Integer,HashMap<String, HashMap<String, String>>> cartsp=shrefx.stringtohash(curcart);
        // The count on the cart badge is the "qt" value inside the "qt" map of entry 0, so the
        // parsed cart must have an entry 0 with that shape.
        String cart = cartsp.get(0).get("qt").get("qt");
        TextView cart1 = (TextView) findViewById(R.id.cart_items);
        cart1.setText(cart);
        if(getIntent().hasExtra("byteArray")) {
            ImageView img = (ImageView) findViewById(R.id.imageView);
            // convert byte array to Bitmap
            bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("byteArray"), 0, getIntent().getByteArrayExtra("byteArray").length);
            img.setImageBitmap(bitmap);

        }

        final ListView simpleList = (ListView) findViewById(R.id.list_viewa);
        Button button = (Button) findViewById(R.id.Button);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ConstraintLayout cart_button = (ConstraintLayout) findViewById(R.id.cart_button);
        // Tapping the cart badge swaps the content_main2 container to a cartdefault fragment;
        // replace drops whatever fragment was there before.
        cart_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartdefault consy = new cartdefault();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main2, consy, "cartdefault")
                        .commit();
            }
        });
        // This must run before the adapter is built at the end of onCreate, because the adapter
        // reads this map.
        intenthash = (HashMap<String, HashMap<String, String>>) getIntent().getSerializableExtra("posthashmap");

        TextView date1 = (TextView) findViewById(R.id.textView2);
        date1.setText(getIntent().getStringExtra("datesall"));

        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(Activitybookpay.this);
                progressDialog.setCancelable(true);
                progressDialog.show();
                CacheStore cache1 = new CacheStore();
                sharedpref shrefy = new sharedpref();
                // Creating a new timestamp.
                java.sql.Timestamp date = new java.sql.Timestamp(System.currentTimeMillis());
                // The timestamp string is only the cache index key; the stored file name is the
                // value saveCacheFile returns. With no picture in the intent none is stored.
                String fileName = bitmap == null ? "" : cache1.saveCacheFile(date.toString(),bitmap );
                // The cart is read again at click time instead of reusing curcart, so a cart
                // changed since onCreate is the one that gets updated.
                String curcar=settings.getString("cartdata", null);
               // processqtimage gets the current cart string, the stored picture's file name
               // (empty without a picture) and this booking's map, and returns the cart string to
               // store.
               String GSONout=shrefy.processqtimage(curcar,fileName,intenthash);
                System.out.println("GSONout="+GSONout);
                prefedit = settings.edit();
                prefedit.putString("cartdata",GSONout);
                // apply writes to disk asynchronously, but the new value is visible to later reads
                // of these preferences at once.
                prefedit.apply();
                Handler handler = new Handler();
                // The dialog stays up for a fixed 2000 ms rather than until some work ends, since
                // the save above has already run on this thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The screen may have been closed within the two seconds.
                        if (isDestroyed()) {
                            return;
                        }
                        progressDialog.dismiss();
                        alertshow alertFragment = new alertshow();
                        alertFragment.setCancelable(false);
                        // A screen left in the meantime shows the alert when it comes back.
                        getSupportFragmentManager().beginTransaction().add(alertFragment, "content").commitAllowingStateLoss();
                    }
                }, 2000);
            }
        });
        // The adapter reads intenthash in its constructor, so the rows reflect the map as it was
        // when onCreate ran.
        bookpay adapter = new bookpay(this, intenthash);
        simpleList.setAdapter(adapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow starts MainActivity and finishes this screen, so Back does not
        // return here; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(Activitybookpay.this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Adapter over the booking map's "timeslots" entries; each row shows one key followed by a
     * colon, and that key's value.
     */
    class bookpay extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private JSONObject datapay;
        private HashMap<String, HashMap<String, String>> datapaydata =new HashMap<String, HashMap<String, String>>();
        ArrayList<String> list1 = new ArrayList<String>();
        HashMap<String, String> times;

        private Context context;
        ArrayList<String> timenames;
        JSONArray tempname ;
        JSONArray jsonnames;
        JSONObject contacts;
        public bookpay(Context context, HashMap datapaydata) {
            this.layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.datapaydata = datapaydata;
            System.out.println("datapaydata"+this.datapaydata.toString());
            // Both reads of "data" only log it, but toString requires the map to hold a "data"
            // entry.
            String timesp=this.datapaydata.get("data").toString();
            System.out.println("timesp"+timesp);
            String timesp1=this.datapaydata.get("data").toString();
            System.out.println("timesp1"+timesp1);
            times = new HashMap<String, String>();
            // The new map from the line above is replaced by the booking's own "timeslots" map,
            // which must be present for the keySet call below.
            times=this.datapaydata.get("timeslots");
            System.out.println("times"+times.toString());
            timenames=new ArrayList<String>();
            Set<String> set = times.keySet();
            Iterator<String> iterator = set.iterator();


            // Row order follows the HashMap's key iteration, which has no defined order.
            while(iterator.hasNext()) {
                timenames.add(iterator.next());
            }
        }

        @Override
        public int getCount() {
            // There is one row per time-slot key, so an empty "timeslots" map gives an empty list.
            return timenames.size();
        }

        @Override
        public Object getItem(int position) {
            String name = "";
            try {
                name =tempname.getString(position);
            } catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }

            return  name;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and then recycled; the holder keeps the two text views so
            // that rebinding skips findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_bookpay, null);
                ListView simpleList = (ListView) convertView.findViewById(R.id.list_viewa);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.email);
                holder.nameb1 = (TextView) convertView.findViewById(R.id.nameb1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For example, a slot key "6am" mapped to "free" shows "6am:" in one view and "free"
            // in the other.
            holder.text.setText(timenames.get(position)+":");
            holder.nameb1.setText(times.get(timenames.get(position)).toString());
            return convertView;
        }
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        class ViewHolder {
            TextView text;
            TextView nameb1;
            Button nameb2;
            Button nameb3;
            Button nameb4;
            ImageView icon;
        }
    }
    /**
     * Sends a booking JSON object to the server off the main thread, with a progress dialog shown
     * from before the request until the response arrives.
     */
    private class PostBooking extends AsyncTask<Void, Void, String> {
        String datas;
        String sporttype;
        String datetype;
        JSONObject postobj = new JSONObject();
        JSONObject jsonObj;
        JSONArray contacts;
        JSONArray names;
        ProgressDialog progressDialog;
        public PostBooking(JSONObject itemDetailObject) {

            this.postobj = itemDetailObject;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Activitybookpay.this);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            // Creating service handler class instance
            httpostx sh = new httpostx();
            // Making a request to url and getting response
            System.out.println("successhttps://www.sportsatlantis.in/book/book.phpdata="+postobj.toString());
            // The call returns the raw response text; a null result is treated as failure and only
            // logged.
            String jsonStra = sh.makeServiceCall("https://www.sportsatlantis.in/book/book.php",postobj
            );

            if (jsonStra!= null)
            {
                System.out.println("pass"+jsonStra);

            }

            else
            {
                System.out.println("failed");

            }
            // The response, or null, is passed to onPostExecute, which only closes the dialog.
            return jsonStra;
        }

        @Override
        protected void onPostExecute(String jsonStra) {
            super.onPostExecute(jsonStra);
            progressDialog.dismiss();
        }
    }
}
