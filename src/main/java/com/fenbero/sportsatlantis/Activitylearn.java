package com.fenbero.sportsatlantis;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts learn_details for the class row TabFragment2 passes in EXTRA_SESSION_ID (its JSON) and
 * byteArray (its picture). Activitytour uses the static helpers too.
 */
public class Activitylearn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        HashMap<String, String> subdata = readrow(this, "learn");
        if (savedInstanceState == null) {
            showdetails(this, subdata);
        }
    }

    /**
     * Returns the row's fields as strings plus booktype, and name and imgpath taken from its title
     * and path (the keys the cart, bookings and dialogs read). It also titles the toolbar and
     * sets up the cart button and count.
     */
    static HashMap<String, String> readrow(AppCompatActivity activity, String booktype) {
        HashMap<String, String> subdata = new HashMap<>();
        try {
            JSONObject row = new JSONObject(activity.getIntent().getStringExtra("EXTRA_SESSION_ID"));
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                subdata.put(key, row.getString(key));
            }
        } catch (JSONException e) {
            Log.e("ContentValues", "Json parsing error: " + e.getMessage());
        }
        subdata.put("booktype", booktype);
        subdata.put("name", subdata.get("title"));
        subdata.put("imgpath", subdata.get("path"));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setTitle(subdata.get("name"));
        String cartdata = PreferenceManager.getDefaultSharedPreferences(activity).getString("cartdata", null);
        TextView cart_items = (TextView) activity.findViewById(R.id.cart_items);
        cart_items.setText((CharSequence) ((HashMap) ((HashMap) new sharedpref().stringtohash(cartdata).get(0)).get("qt")).get("qt"));
        ConstraintLayout cart_button = (ConstraintLayout) activity.findViewById(R.id.cart_button);
        cart_button.setOnClickListener(new CartClickListener(activity));
        return subdata;
    }

    /** Puts learn_details into content_main2 with the picture and the row's fields. */
    static void showdetails(AppCompatActivity activity, HashMap<String, String> subdata) {
        Bundle arguments = new Bundle();
        arguments.putByteArray("bytearray", activity.getIntent().getByteArrayExtra("byteArray"));
        arguments.putSerializable("subdata", subdata);
        learn_details details = new learn_details();
        details.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main2, details, details.getTag()).commit();
    }

    static class CartClickListener implements View.OnClickListener {
        AppCompatActivity activity;

        CartClickListener(AppCompatActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main2, new cartdefault(), "cartdefault").commit();
        }
    }
}
