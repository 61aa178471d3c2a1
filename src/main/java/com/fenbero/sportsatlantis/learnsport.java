/*
 * Shows a list of classes fetched from a web service and lets the user mark rows. onCreate sets up
 * the toolbar, a profile button that swaps in profile_fragment and a cart button that swaps in
 * cartdefault, then starts GetClasses. GetClasses posts a JSON request through httpostx off the
 * main thread and reads the reply's "contacts" array. It hands that array, or null, to a
 * LearnAdapter on a ListView. LearnAdapter reads each row's fields from the array by position and
 * keeps the marked positions in its list1.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class learnsport extends AppCompatActivity {
    String jsonStr;
    GetClasses getClasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar=(Toolbar)findViewById(R.id.spread_inside);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LinearLayout prflbtn=(LinearLayout)findViewById(R.id.notification_main_column_container);
        prflbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile_fragment profile=new profile_fragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.checkbox_max_size, profile, profile.getTag());
                // The back-stack entry lets Back undo this swap and restore the earlier content of
                // checkbox_max_size. The cart transaction below adds no entry, so Back does not
                // undo it.
                transaction.addToBackStack("1");
                transaction.commit();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ConstraintLayout cardefault=(ConstraintLayout)findViewById(R.id.buttonform);
        cardefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartdefault cartdefault1=new cartdefault();
                FragmentManager fragmentManager =getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_main2,cartdefault1,"cartdefault").commit();

            }
        });
        getClasses = new GetClasses();
        // execute runs onPreExecute on this thread before it returns, so progressDialog already
        // exists by the time onDestroy reads it.
        getClasses.execute();
    }
    @Override
    protected void onDestroy() {
        // A fetch still running is dropped with its dialog; the next onCreate starts another.
        getClasses.cancel(true);
        // Cancelling stops onPostExecute, the only other place that dismisses this dialog, from
        // running, so it is dismissed here.
        getClasses.progressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Binds each JSON object of the fetched array to a list_alert_notify row by position. Every
     * getter returns "" when the position is out of range or the key is missing, so a row shows
     * blanks rather than failing.
     */
    class LearnAdapter extends BaseAdapter {
        private FragmentActivity myContext;
        ArrayList<String> list1=new  ArrayList<String>();
        private Context context;
        /**
         * items is null when the fetch or the parse gave no "contacts" array; getCount handles
         * that case.
         */
        private JSONArray items;

        private LayoutInflater layoutInflater;

        public LearnAdapter(Context context, JSONArray items) {
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }
        public int getCount() {
            // Looked up in the activity, not in a row. With no array the count is 0 and the
            // activity's error_text_book layout is made visible.
            LinearLayout error_text=(LinearLayout)findViewById(R.id.error_text_book);
            Integer count=0;
            if(items!=null) count=items.length();
            else error_text.setVisibility(View.VISIBLE);
            return count;
        }
        /**
         * Returns the row's "path". The other getString calls keep no value but still throw when
         * their key is absent. A missing "id" or "name" therefore returns "", because the throw
         * comes before path is read. A missing "item_type" still returns the path already stored.
         */
        public String getItem(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                jsonObject.getString("id");
                jsonObject.getString("name");
                datesa=jsonObject.getString("path");
                jsonObject.getString("path");
                jsonObject.getString("path");
                jsonObject.getString("item_type");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        /**
         * Like the getters after it, reads one key of the object at position and falls back to ""
         * on JSONException, which also covers a position past the end.
         */
        public String getPrice(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("amount");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getName(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("title");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getSport(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("sport");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getGender(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("gender");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getPeriod(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("period");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getAge_group(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("age_group");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getDate(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("date");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public String getDescription(int position) {
            String datesa="";
            try {
                JSONObject jsonObject = items.getJSONObject(position);
                datesa=jsonObject.getString("description");
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return datesa;
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * The selected positions are kept in list1, so a reused view shows the highlight and the
         * button text of the position it now shows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final LinearLayout linear_sub;
            // A fresh row is inflated and wired once, while a recycled row reuses its holder and
            // the listener set here. Anything that depends on position must therefore be set after
            // this branch.
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_alert_notify, null);
                linear_sub=(LinearLayout)convertView.findViewById(R.id.gender);
                TextView profile=(TextView)findViewById(R.id.showCustom);
                TextView description=(TextView)findViewById(R.id.privacy);
                ListView listview=(ListView)convertView.findViewById(R.id.image_view_state_aspect_ratio);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.expanded_menu);
                holder.name = (TextView) convertView.findViewById(R.id.smallLabel);
                holder.date = (TextView) convertView.findViewById(R.id.seekbar_quality);
                holder.age_group=(TextView) convertView.findViewById(R.id.select_dialog_listview);
                holder.sport=(TextView) convertView.findViewById(R.id.selected1);
                holder.amount = (Button) convertView.findViewById(R.id.button2);
                final Button add_rem=(Button)convertView.findViewById(R.id.blocking);
                // Toggles the row between selected (highlighted) and unselected
                add_rem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // colorValue stays 0 when the background is not a plain colour, so such a
                        // row counts as unselected and the click selects it.
                        int colorValue = 0;
                        Drawable background = linear_sub.getBackground();
                        if (background instanceof ColorDrawable) {
                            colorValue = ((ColorDrawable) background).getColor();
                        }
                        // The highlight colour itself marks a selected row, and clicking a
                        // highlighted row unselects it. getView repaints from list1 on each bind,
                        // which keeps the colour and list1 in step.
                        if(colorValue==Color.parseColor("#ff39fff7")){
                            // The tag holds the position the view shows now, because it is set on
                            // every bind below. A recycled row therefore removes its current
                            // position. remove takes the string as an Object and drops its first
                            // match.
                            list1.remove(add_rem.getTag().toString());
                            add_rem.setText("Add to Cart");
                            linear_sub.setBackgroundColor(Color.WHITE);
                        }else {
                            // add does not check for duplicates. The colour test above keeps this
                            // button from adding the same position twice.
                            list1.add(add_rem.getTag().toString());
                            add_rem.setText("Remove from Cart");
                            linear_sub.setBackgroundColor(Color.parseColor("#ff39fff7"));
                        }
                    }
                });
                ListView list=(ListView)findViewById(R.id.image_view_crop);
                convertView.setTag(holder);
            }else  {
                holder = (ViewHolder) convertView.getTag();
            }
            Button add_rem=(Button)convertView.findViewById(R.id.blocking);
            // Set on every bind, fresh or recycled, because the listener made once per view reads
            // this tag to find the current position.
            add_rem.setTag(String.valueOf(position));
            // list1 stores positions as strings, for example "3" for position 3, so the lookup
            // converts the same way.
            boolean incart=list1.contains(String.valueOf(position));
            add_rem.setText(incart?"Remove from Cart":"Add to Cart");
            convertView.findViewById(R.id.gender).setBackgroundColor(incart?Color.parseColor("#ff39fff7"):Color.WHITE);
            // path is "" when the row has no "path", and also when "id" or "name" is missing, as
            // traced in getItem.
            String path=getItem(position);
            System.out.println("imgpos"+path);
            // fit() waits until holder.icon is measured and scales the image to that size.
            // centerCrop() trims the overflow. The placeholder shows while the image loads, and
            // stays for a row without a path.
            Picasso.with(context).load(path.isEmpty() ? null : path).placeholder(R.drawable.googleg_standard_color_18).fit().centerCrop().into(holder.icon);
            holder.name.setText(getName(position));
            holder.sport.setText(getSport(position));
            holder.date.setText(getDate(position));
            holder.age_group.setText(getAge_group(position));
            // The raw "amount" string becomes the button's text with no formatting.
            holder.amount.setText(getPrice(position));
            return convertView;
        }
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {

        }
        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView date;
            TextView description;
            TextView age_group;
            TextView gender;
            TextView period;
            TextView sport;
            Button amount;
        }
    }
//    async task
    private class GetClasses extends AsyncTask<Void, Void, JSONArray > {
        JSONObject jsonObj;
        String sporttype;
        String datetype;
        Integer showerror=1;
        String datas;
        ArrayList<HashMap<String, String>> contactList;
        JSONArray contacts;
        /**
         * Created in onPreExecute and dismissed either in onPostExecute or by the activity's
         * onDestroy.
         */
        ProgressDialog progressDialog;
        JSONArray names;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(learnsport.this);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        @Override
        protected JSONArray  doInBackground(Void... arg0) {
            contactList = new ArrayList<>();
            httpostx sh = new httpostx();
            // org.json drops a key whose value is put as null. datas and datetype therefore leave
            // out "date" and "type" while they are null, and "sport" is always sent as "cricket".
            JSONObject params = new JSONObject();
            try{
                params.put("date",datas);
                params.put("sport","cricket");
                params.put("type",datetype);
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            Log.e("params",params.toString());
            String url ="https://api.booking-service.example/learn/get.php";
            System.out.println("success"+url);
            // makeServiceCall runs here on the worker thread. Its reply goes into the activity's
            // jsonStr field, since this task declares no jsonStr of its own.
            jsonStr = sh.makeServiceCall(url,params);
            if (jsonStr != null) {
                System.out.println("success"+jsonStr);
                // showerror becomes 2 for a null reply or one under 25 characters, and stays 1
                // otherwise.
                if(jsonStr.length()<25) showerror=2;
                try {
                    jsonObj = new JSONObject(jsonStr);
                    // If the reply is not JSON or has no "contacts" array, contacts stays null and
                    // that null is returned.
                    contacts = jsonObj.getJSONArray("contacts");
                } catch (final JSONException e) {
                    Log.e("ContentValues", "Json parsing error: " + e.getMessage());
                }
            }else {
                System.out.println("failed");
                showerror=2;
            }
            // A null result reaches LearnAdapter, whose getCount then shows the error layout and
            // lists nothing.
            return contacts;
        }
        @Override
        protected void onPostExecute(JSONArray result) {
            JSONArray results=new JSONArray();
            super.onPostExecute(result);
            // Runs on the main thread and only for a task that was not cancelled, so an activity
            // already destroyed is not touched here.
            progressDialog.dismiss();
            System.out.println("post"+result);
            ListView list=(ListView)findViewById(R.id.image_view_crop);
            // A new adapter is built on each run, so its list1 selections start empty.
            LearnAdapter adapter = new LearnAdapter(learnsport.this, result);
            list.setAdapter(adapter);
        }
    }
}
