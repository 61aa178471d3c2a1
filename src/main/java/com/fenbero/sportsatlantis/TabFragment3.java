/*
 * Loads tours from a web service and lists each one with a remote image, title, sport, date, age
 * group and price. onCreateView inflates the tab and starts GetTours. That task shows a progress
 * dialog, posts a JSON query through httpostx on a worker thread and takes the "contacts" array
 * from the reply. On the main thread it copies the JSON objects into a TourAdapter for the list,
 * or shows a Snackbar if nothing could be parsed. A row's book button opens Activitytour with the
 * row's JSON object as text and its image as compressed bytes.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment3 extends Fragment {
/**
 * Held so GetTours can find the list and the coordinator layout once the request returns.
 */
View rootView;
    ListView lv;
    @Override
    public View onCreateView (LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate (R.layout.tab_fragment_3, container, false);

        ListView lv = (ListView) rootView.findViewById (R.id.list_viewa);
        // Started on each view creation, so a recreated view fetches the tours again.
        new GetTours().execute();


        return rootView;
    }
    ExpandableListView expListView;

    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Rows are read from the JSONArray on demand, with one getter per field. Every getter logs a
     * JSONException and returns "", so an absent field leaves its text blank instead of failing
     * the row.
     */
    class TourAdapter extends BaseAdapter {
        class ViewHolder {

            ImageView icon;
            TextView name,period,date,gender,age_group,sport,description;

            Button amount;
            int position;

        }



        ArrayList<String> list1 = new ArrayList<>();
        ExpandableListView expand;

        private LayoutInflater layoutInflater;
        private Context context;
        private FragmentActivity myContext;
        private JSONArray items;
        public TourAdapter(Context context,JSONArray items) {
            this.layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // With no array there are no rows.
            return items != null ? items.length() : 0;
        }


        /**
         * Gives the image path. Because "id" is read before "path", a row missing "id" returns ""
         * even if it has a path.
         */
        public String getItem(int position) {
            String i = "";
            try {
                JSONObject jos = items.getJSONObject(position);
                String id = jos.getString("id");
                 i = jos.getString("path");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        /**
         * Returns "amount" as text. A numeric 1200 comes back as "1200" because getString converts
         * numbers.
         */
        public String getPrice(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("amount");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        public String getName(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("title");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        /**
         * The sport is shown in the slot that holds the period in the classes tab's rows.
         */
        public String getSport(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("sport");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        public String getGender(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("gender");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        public String getAge_group(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("age_group");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        public String getDate(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("date");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        public String getDescription(int position) {
            String i = "";
            try {
                i = items.getJSONObject(position).getString("description");
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;

            // A row view is inflated from list_learn only when none is offered for reuse. Its
            // holder and book listener are created with it and kept from then on.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_learn, null);
                LinearLayout re1 = (LinearLayout)convertView.findViewById(R.id.item_right);
                ListView lv = (ListView) convertView.findViewById(R.id.list_viewsub);

                holder = new ViewHolder();


                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.textv);
                holder.date = (TextView) convertView.findViewById(R.id.textView12);
                holder.age_group = (TextView) convertView.findViewById(R.id.textView13);
                holder.sport = (TextView) convertView.findViewById(R.id.textView14);
                holder.amount = (Button)convertView.findViewById(R.id.button5);





                Button bok = (Button) convertView.findViewById(R.id.book_button);

                // The listener is attached once per view, so it looks up holder.position, which
                // each bind refreshes, and not the position of the row the view was first made
                // for.
                bok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the lookup fails this empty object stays, and "{}" is sent to the
                        // activity.
                        JSONObject jos = new JSONObject();
                        try {
                            jos = items.getJSONObject(holder.position);

                        } catch (final JSONException e) {
                            Log.e("ContentValues", "Json parsing error: " + e.getMessage());
                        }

                        // The ImageView's current drawable is read as a BitmapDrawable, and its
                        // bitmap is compressed to WEBP at quality 50 for the "byteArray" extra.
                        Drawable dk = holder.icon.getDrawable();
                        Bitmap b = ((BitmapDrawable) dk).getBitmap();
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.WEBP, 50, bs);
                        Intent i = new Intent(getActivity(), Activitytour.class);
                        i.putExtra("EXTRA_SESSION_ID", jos.toString());
                        i.putExtra("byteArray", bs.toByteArray());
                        startActivity(i);
                        System.out.println(jos.toString());

                    }
                });





                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // The book button reads the row's position from the holder, as a reused view shows
            // another row.
            holder.position = position;
            String url = getItem(position);
            System.out.println("imgpos"+url);
            // The loader drawable shows until Picasso delivers, and stays for a row without a path.
            // fit() and centerCrop size the image to the measured ImageView.
            Picasso.with(context).load(url.isEmpty() ? null : url).placeholder(R.drawable.loader).fit().centerCrop().into(holder.icon);
            // Every text field is set on each bind because a recycled view still carries the
            // previous row's text.
            holder.name.setText(getName(position));
            holder.sport.setText(getSport(position));
            // Spaces are added around a "to" not inside a lowercase word. For example, "MontoFri"
            // reads "Mon to Fri", while "October" stays whole.
            holder.date.setText(getDate(position).replaceAll("(?<![a-z])to|to(?![a-z])"," to "));
            holder.age_group.setText(getAge_group(position));
            // The amount gets a "Rs." prefix, so "1200" shows as "Rs.1200".
            holder.amount.setText("Rs."+getPrice(position));

            return convertView;
        }


        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        }


    }

    /**
     * The dialog opens on the main thread in onPreExecute and the request runs in doInBackground.
     * onPostExecute then closes the dialog and fills the list on the main thread again.
     */
    private class GetTours extends AsyncTask<Void, Void, JSONArray> {

        JSONArray names;
        Integer showerror = 1;
        String datas,datetype,sporttype;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // The user can dismiss the dialog with the back button while the request is still
            // running.
            progressDialog.setCancelable(true);

            //show dialog
            progressDialog.show();
        }

        // contacts JSONArray
        JSONArray contacts = null;

        // response JSON
        String jsonStr = null;


        @Override
        protected JSONArray doInBackground(Void... params) {
            ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
            httpostx httpost = new httpostx();

            JSONObject jos = new JSONObject();

            try {
                jos.put("date", datas);
                jos.put("sport", "cricket");
                jos.put("type", datetype);

            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());

            }

            Log.e("params",jos.toString());
            System.out.println("success"+ "https://www.booking-site.example/tour/get.php");
            jsonStr = httpost.makeServiceCall("https://www.booking-site.example/tour/get.php", jos);




            if (jsonStr != null) {
                System.out.println("success"+jsonStr);

                if(jsonStr.length() < 25){
                    showerror = 2;
                }
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    contacts = jsonObj.getJSONArray("contacts");

                } catch (final JSONException e) {
                    Log.e("ContentValues", "Json parsing error: " + e.getMessage());

                }

            } else {
                System.out.println("failed");
                showerror = 2;
            }

            return contacts;

        }

        @Override
        protected void onPostExecute(JSONArray result) {
            JSONArray j = new JSONArray();
            super.onPostExecute(result);
            //close dialog
            progressDialog.dismiss();
            System.out.println("post"+result);
            // The fragment may have left its activity while the fetch ran.
            if (getActivity() == null) return;
            // Fetched through rootView because onCreateView stored the list only in a local
            // variable.
            lv = (ListView) rootView.findViewById (R.id.list_viewa);
            // Entries that are JSON objects are copied in order. Any other entry logs an error and
            // is skipped, so [{...}, "x", {...}] gives two rows.
            if(result != null) {
                    int i = 0;
                    while (i < result.length()) {
                        try {
                            j.put(result.getJSONObject(i));
                        } catch (final JSONException e) {
                            Log.e("ContentValues", "Json parsing error: " + e.getMessage());
                        }
                        i++;
                    }
                    // The activity serves as context for inflating rows and for Picasso's image
                    // loads.
                    lv.setAdapter(new TourAdapter(getActivity(), j));


            }

            else{

                // With a null result the list keeps its previous state, and a short Snackbar asks
                // the user to check the connection.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.myCoordinatorLayout);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Kindly check your internet connection and retry", Snackbar.LENGTH_SHORT);
                snackbar.show();

            }

        }

    }

}
