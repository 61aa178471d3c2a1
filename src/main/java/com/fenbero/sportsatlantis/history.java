/*
 * Fetches the signed-in user's past bookings and shows them as a list of cards. onCreateView reads
 * the user id from default shared preferences and starts GetHistory. GetHistory posts that id with
 * type "old" on a background thread, turns the reply's "contacts" string into a nested map through
 * sharedpref.stringtohash, and on the UI thread hands the map to cartadapter. The adapter draws
 * one row per map entry and picks labels, price and icon by the entry's "booktype". Its details
 * link opens an alertshowbookings dialog with the whole map re-serialized and the row's key. The
 * three click listeners swap in other fragments or show a dialog.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class history extends Fragment{
    /**
     * Default shared preferences of the host activity; onCreateView reads the image cache setting
     * and the user id from it.
     */
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    String cartdata;
    View headerView;
    ImageView top_profile_image;
    CardView view2;
    String imagematrix;
    String imgcacher;
    CacheStore instr;
    String number;
    ListView lv;
    /**
     * Converts between the reply string and the nested booking map; the same instance parses the
     * reply and re-serializes the map for the details dialog.
     */
    sharedpref wrapper;
    /**
     * Held so onDestroyView can cancel the request and close its progress dialog.
     */
    GetHistory getcon;

    public history() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit = settings.edit();

        settings.getString("username", null);
        imgcacher = settings.getString("imagecache", null);
        instr = new CacheStore();



        // The user id sent with the request; it is null when no "userid" has been saved.
        number = settings.getString("userid", null);
        settings.getString("cartdata", null);
        wrapper = new sharedpref();
        lv = (ListView) view.findViewById(R.id.cart_items_list);
        // A new task is made on each view creation, since an AsyncTask instance can run only once.
        getcon = new GetHistory();
        getcon.execute();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a reply after this has no list to fill, and its dialog goes with the screen
        getcon.cancel(false);
        getcon.progressDialog.dismiss();
    }

    /**
     * Produces the booking map, or null when no usable reply arrives; that null is what
     * onPostExecute checks before listing anything.
     */
    private class GetHistory extends AsyncTask<Void, Void, HashMap> {
        String jsonStr;
        JSONObject jsonObj;
        JSONArray contactsa;
        JSONArray names;
        HashMap contacts;
        Integer showerror = 1;
        String datetype;
        String sporttype;
        String datas;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(getActivity());
            // Back can close the dialog, but that does not cancel the task, so onPostExecute still
            // runs and fills the list.
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected HashMap doInBackground(Void... arg0) {
            httpostx http2post = new httpostx();
            JSONObject postDataParams = new JSONObject();
            try {
                // With org.json, a null id removes the key, so the request then carries only the
                // type.
                postDataParams.put("userid", number);
                postDataParams.put("type", "old");
                System.out.println("start");
                // Blocking network call, allowed here because doInBackground runs off the UI
                // thread.
                jsonStr = http2post.makeServiceCall("https://api.venue.example/bookings/get.php", postDataParams);
                // No response, or one shorter than 20 characters, is treated as having no bookings,
                // and no parsing is attempted.
                if (jsonStr != null && jsonStr.length() >= 20) {
                    System.out.println("alphapp" + jsonStr);
                    jsonObj = new JSONObject(jsonStr);
                    System.out.println("alphapp" + jsonObj.toString());
                    // The bookings arrive as a string value under "contacts", not as a JSON array,
                    // so they go through stringtohash; a reply without that key throws and leaves
                    // contacts null.
                    String contactsa = jsonObj.getString("contacts");
                    contacts = wrapper.stringtohash(contactsa);
                    System.out.println("alpha" + contacts.toString());
                }


            } catch (JSONException e) {
                // A parse failure is only logged, and the task then returns null.
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());


            }
            return contacts;
        }

        @Override
        protected void onPostExecute(HashMap result) {

            super.onPostExecute(result);

            // Dismiss the progress dialog
            progressDialog.dismiss();

            // Only a parsed map is listed; no response, a short one or one that did not parse
            // leaves the list with no adapter.
            if(result != null) {
                lv.setAdapter(new cartadapter(getActivity(), result));
            }
        }
    }
    /**
     * Row i reads map key i+1, so the map must hold every key from 1 to its size; each value has a
     * "data" map of booking fields.
     */
    class cartadapter extends BaseAdapter {
        private FragmentActivity myContext;
        private Context context;
        ArrayList<String> list1 = new ArrayList<String>();
        private HashMap<Integer,HashMap<String,HashMap<String,String>>> contactList;
        private LayoutInflater layoutInflater;

        public cartadapter(Context context,HashMap<Integer,HashMap<String,HashMap<String,String>>> contactList) {
            layoutInflater = LayoutInflater.from(context);
            this.context=context;
            this.contactList=contactList;
        }

        @Override
        public int getCount() {

            // One row per booking in the map.
            return contactList.size();
        }

        @Override
        public String getItem(int position) {
            // Rows read the map directly, so no item object is handed out.
            return "";
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder vHolder;

            // Views are inflated and looked up once, then kept in the tag so recycled rows skip
            // findViewById for the five fields.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_bookings, null);
                vHolder = new ViewHolder();

                vHolder.icon = (ImageView) convertView.findViewById(R.id.cart_image);
                vHolder.title = (TextView) convertView.findViewById(R.id.title);
                vHolder.extrainfo = (TextView) convertView.findViewById(R.id.extrainfo);
                vHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
                vHolder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            final Button btn =(Button) convertView.findViewById(R.id.del_but);
            final TextView details = (TextView) convertView.findViewById(R.id.details);
            // Bookings are keyed from 1, so the tag holds the map key of this row
            details.setTag(i+1);
            // The listener is set again on every bind, so a recycled view opens the booking it now
            // shows.
            details.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertshowbookings newFragment = new alertshowbookings();
                    Bundle bundle = new Bundle();
                    // Tag to text to int, e.g. row 0 gives tag 1 and position 1, the key the
                    // dialog uses to find its entry in the serialized map.
                    String position= details.getTag().toString();
                    // The whole map is sent, not just this booking; the dialog selects the entry
                    // by position.
                    String data = wrapper.hashtostring(contactList);
                    bundle.putString("data",data) ;
                    bundle.putInt("position", Integer.parseInt(position)) ;
                    newFragment.setArguments(bundle);


                    newFragment.show(getActivity().getFragmentManager(), "dialog");
                }
            });


            getItem(i);
            new CacheStore();
            HashMap<String,HashMap<String,String>> contactMap;
            System.out.print("imagejson=");
            System.out.print("imagejsonout="+i);
            contactMap=contactList.get(i+1);
            // The booking type picks which fields fill the row: "book", "learn", "tour" or "cafe";
            // any other type leaves the views as they were last set.
            if (contactMap.get("data").get("booktype").equals("book")) {
                vHolder.title.setText(contactMap.get("data").get("bookingid"));
                vHolder.extrainfo.setText("Facility - "+contactMap.get("data").get("sport"));
                vHolder.quantity.setText("Qt:"+"1");
                String prices = contactMap.get("data").get("price");
                // The word "Total" is stripped from the price text, e.g. "Total 500" shows as "
                // 500".
                vHolder.price.setText(prices.replace("Total",""));
                // Clears any icon left on a recycled view, with the picture it may still be loading.
                // A sport not listed below leaves the icon blank.
                Picasso.with(context).cancelRequest(vHolder.icon);
                vHolder.icon.setBackgroundDrawable(null);
                vHolder.icon.setImageBitmap(null);
                if (contactMap.get("data").get("sport").equals("Cricket")){
                    vHolder.icon.setBackgroundResource(R.drawable.cricket);
                }  else if (contactMap.get("data").get("sport").equals("Basketball")){
                    vHolder.icon.setBackgroundResource(R.drawable.basketball);

                }else if (contactMap.get("data").get("sport").equals("Tennis")){
                    vHolder.icon.setBackgroundResource(R.drawable.tennis);

                }else if (contactMap.get("data").get("sport").equals("Table_tennis")){
                    vHolder.icon.setBackgroundResource(R.drawable.tabletennis);

                }else if (contactMap.get("data").get("sport").equals("Volleyball")){
                    vHolder.icon.setBackgroundResource(R.drawable.volleyball);

                }else if (contactMap.get("data").get("sport").equals("Swimming")){
                    vHolder.icon.setBackgroundResource(R.drawable.swimming);

                }else if (contactMap.get("data").get("sport").equals("Badminton")){
                    vHolder.icon.setBackgroundResource(R.drawable.badminton);

                }else if (contactMap.get("data").get("sport").equals("Football")){
                    vHolder.icon.setBackgroundResource(R.drawable.football);

                }
            }else if (contactMap.get("data").get("booktype").equals("learn")){
                vHolder.title.setText(contactMap.get("data").get("bookingid"));
                vHolder.extrainfo.setText(contactMap.get("data").get("name"));
                vHolder.quantity.setText("Qt:"+"1");
                // The amount gets an "Rs." prefix, e.g. "250" shows as "Rs.250".
                String prices = "Rs."+contactMap.get("data").get("amount");
                vHolder.price.setText(prices);
                // Picasso shows the loader image until imgpath loads, scaled to fill the icon and
                // cropped at the centre; loading into the same view replaces its earlier request.
                Picasso.with(context).load(contactMap.get("data").get("imgpath")).placeholder(R.drawable.loader).fit().centerCrop().into(vHolder.icon);
            }else if (contactMap.get("data").get("booktype").equals("tour")){
                vHolder.extrainfo.setText(contactMap.get("data").get("name"));
                vHolder.quantity.setText("Qt:"+"1");
                vHolder.title.setText(contactMap.get("data").get("bookingid"));
                // Entry type "1" shows the single amount and "2" the group amount; any other value
                // leaves the price text unchanged.
                if (contactMap.get("data").get("entry_type").equals("1")){
                    String prices = "Rs."+contactMap.get("data").get("amount");
                    vHolder.price.setText(prices);
                }else if (contactMap.get("data").get("entry_type").equals("2")){
                    String prices = "Rs."+contactMap.get("data").get("amount_group");
                    vHolder.price.setText(prices);
                }Picasso.with(context).load(contactMap.get("data").get("imgpath")).placeholder(R.drawable.loader).fit().centerCrop().into(vHolder.icon);
            }else if (contactMap.get("data").get("booktype").equals("cafe")){
                vHolder.title.setText(contactMap.get("data").get("bookingid"));
                vHolder.extrainfo.setText(contactMap.get("data").get("name"));
                // Only cafe orders show a real quantity; the other types always show 1.
                vHolder.quantity.setText("Qt:"+contactMap.get("data").get("quantity"));
                String prices = "Rs."+contactMap.get("data").get("total");
                vHolder.price.setText(prices);

                Picasso.with(context).load(contactMap.get("data").get("imgpath")).placeholder(R.drawable.loader).fit().centerCrop().into(vHolder.icon);
            }

            return convertView;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        }
        /**
         * Holds the five views found when a row is inflated, stored in that row's tag.
         */
        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView extrainfo;
            TextView quantity;
            TextView price;



        }

    }

    class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View p1) {
            profile_fragment profilefragment = new profile_fragment();
            // Replaces the main content with the profile screen and adds the change to the back
            // stack, so back returns here.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main2, profilefragment, profilefragment.getTag()).addToBackStack("1").commit();
        }
    }

    class NotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View p1) {
            alertshownotification newFragment = new alertshownotification();
            // Opens the notification dialog over the current screen through the platform fragment
            // manager.
            newFragment.show(getActivity().getFragmentManager(), "dialog");
        }
    }

    class CartDefaultClickListener implements View.OnClickListener {
        @Override
        public void onClick(View p1) {
            cartdefault cartdefaul = new cartdefault();
            // Replaces the main content without adding to the back stack, so back does not return
            // to this list.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main2, cartdefaul, "cartdefault").commit();
        }
    }
}
