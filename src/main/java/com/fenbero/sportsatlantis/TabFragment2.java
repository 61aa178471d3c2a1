/*
 * Loads a list of classes from a web service and shows each one as a row with a remote image,
 * title, period, date, age group and price. onCreateView inflates the tab and starts GetClasses,
 * which shows a progress dialog, posts a JSON query through httpostx and parses the "contacts"
 * array of the reply. Back on the main thread the task hands the objects to a LearnAdapter, or
 * shows a Snackbar when nothing was parsed. Each row's book button opens Activitylearn with that
 * row's JSON object as a string and its image compressed to bytes.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment2 extends Fragment {
/**
 * Kept in a field so GetClasses can reach the tab's views after the fetch finishes.
 */
View rootView;
    ListView lv;
@Override
public View onCreateView (LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate (R.layout.tab_fragment_2, container, false);
        final ListView lv = (ListView) rootView.findViewById (R.id.list_viewa);

        // The fetch starts each time the view is created, so a recreated tab loads the list again.
        new GetClasses().execute();

        return rootView;
}





    /**
     * Every row reads straight from the JSONArray by position. Each lookup catches JSONException,
     * logs it and returns an empty string, so a missing field shows blank instead of failing the
     * row.
     */
    class LearnAdapter extends BaseAdapter {
        class ViewHolder {

            ImageView icon;
            TextView name,period,date,gender,age_group,sport,description;
            ExpandableListView expand;
            Button amount;
            int position;

        }


        ArrayList<String> list1 = new ArrayList<>();


        private LayoutInflater layoutInflater;
        private Context context;
        private FragmentActivity myContext;
        private JSONArray items;
        public LearnAdapter(Context context,JSONArray items) {
            this.layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null array gives zero rows.
            return items != null ? items.length() : 0;
        }


        /**
         * Returns the row's "path" for the image. "id" is read first, so a row without "id" also
         * yields "" even when it has a path.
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
         * Returns any field by name. getString also turns numbers into text, so an amount of 500
         * comes back as "500".
         */
        public String getdet(int position,String data) {
            String i = "";
            try {
                JSONObject jos = items.getJSONObject(position);
                i = jos.getString(data);
            } catch (final JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return i;
        }
        public String getDescription(int position) {
            String i = "";
            try {
                JSONObject jos = items.getJSONObject(position);
                i = jos.getString("description");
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

            // A new view gets its holder and book listener once. The listener reads
            // holder.position, not a captured position, because the same view is later bound to
            // other rows.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_learn, null);
                LinearLayout re1 = (LinearLayout)convertView.findViewById(R.id.temp);
                ListView lv = (ListView) convertView.findViewById(R.id.list_viewsub);

                holder = new ViewHolder();


                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.textv);
                holder.period = (TextView) convertView.findViewById(R.id.textView14);
                holder.date = (TextView) convertView.findViewById(R.id.textView12);
                holder.age_group = (TextView) convertView.findViewById(R.id.textView13);
                holder.amount = (Button)convertView.findViewById(R.id.button5);



                Button bok = (Button) convertView.findViewById(R.id.book_button);

                bok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the lookup fails this empty object stays, and the activity then
                        // receives "{}".
                        JSONObject jos = new JSONObject();
                        try {
                            jos = items.getJSONObject(holder.position);

                        } catch (final JSONException e) {
                            Log.e("ContentValues", "Json parsing error: " + e.getMessage());
                        }

                        // The icon's current drawable is read as a BitmapDrawable, and its bitmap
                        // is compressed to WEBP at quality 50 for the "byteArray" extra.
                        Drawable dk = holder.icon.getDrawable();
                        Bitmap b = ((BitmapDrawable) dk).getBitmap();
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.WEBP, 50, bs);
                        Intent i = new Intent(getActivity(), Activitylearn.class);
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
            // fit() waits until the ImageView is measured, centerCrop fills that box, and the
            // loader drawable shows until the image arrives. A row without a path keeps the loader.
            Picasso.with(context).load(url.isEmpty() ? null : url).placeholder(R.drawable.loader).fit().centerCrop().into(holder.icon);
            holder.name.setText(getdet(position,"title"));
            holder.period.setText(getdet(position,"period"));
            // A "to" not inside a lowercase word gets spaces around it. For example, "MontoFri"
            // becomes "Mon to Fri", while "October" stays whole.
            holder.date.setText(getdet(position,"date").replaceAll("(?<![a-z])to|to(?![a-z])"," to "));
            holder.age_group.setText(getdet(position,"age_group"));
            // The price gets a "Rs." prefix, so an amount of 500 reads "Rs.500".
            holder.amount.setText("Rs."+getdet(position,"amount"));



            return convertView;
        }


        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        }


    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The dialog opens before the request and closes once the result arrives.
     */
    private class GetClasses extends AsyncTask<Void, Void, JSONArray> {

        JSONArray names;
        Integer showerror = 1;
        String datas,datetype,sporttype;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);

            //show dialog
            progressDialog.show();
        }

        // contacts JSONArray
        JSONArray contacts = null;

        // response JSON
        String jsonStr = null;

        /**
         * Sends a JSON body with "sport" fixed to cricket plus the task's date and type fields,
         * then reads the reply's "contacts" array. A null reply, or one shorter than 25
         * characters, sets showerror to 2. If the reply is not JSON or lacks "contacts", contacts
         * stays null, and onPostExecute treats that null as failure.
         */
        protected JSONArray doInBackground(Void... arg0) {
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
            System.out.println("success"+ "https://www.booking-site.example/learn/get.php");
            jsonStr = httpost.makeServiceCall("https://www.booking-site.example/learn/get.php", jos);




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
            // The list is looked up again through rootView because onCreateView only assigned a
            // local lv.
            lv = (ListView) rootView.findViewById (R.id.list_viewa);
            // Only entries that are JSON objects are copied, in order, into the new array. Any
            // other entry logs an error and is skipped, so a reply of [{...}, 5, {...}] gives an
            // adapter with two rows.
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
                    lv.setAdapter(new LearnAdapter(getActivity(), j));
            }

            else{

                // A null result, from no reply or one that cannot be parsed, leaves the list
                // unchanged and shows a short Snackbar in the tab's coordinator layout.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.myCoordinatorLayout);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Kindly check your internet connection and retry", Snackbar.LENGTH_SHORT);
                snackbar.show();

            }

        }

    }

}
