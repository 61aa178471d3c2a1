/*
 * Fetches the signed-in user's bookings and lists them. onCreateView reads the user id from the
 * default shared preferences and starts GetBookings. That task posts the id with type "new" off
 * the main thread and turns the reply's "contacts" string into a nested map through
 * sharedpref.stringtohash. Back on the main thread it either shows a snackbar or hands the map to
 * cartadapter. The adapter draws each entry by its booktype, and a row's details link opens
 * alertshowbookings with the whole map serialized and the row's key. When the view is destroyed,
 * the fragment cancels the task and closes its dialog.
 */
package com.fenbero.sportsatlantis;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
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

public class bookings extends Fragment {

    CardView view2;
    ImageView top_profile_image;
    View convertview;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    ListView lv;
    ProgressDialog progressDialog;
    String cartdata;
    String imgcacher,number;
    CacheStore instr;
    String imagematrix;
    View headerView;
    /**
     * Created in onCreateView before the task starts, because doInBackground and the adapter's
     * details click both call it; moving its creation below getcon.execute() could leave the
     * background thread with a null wrapper.
     */
    sharedpref wrapper;
    /**
     * Kept as a field so onDestroyView can reach the running request, both to cancel it and to
     * close the dialog it owns.
     */
    GetBookings getcon;
    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
        convertview=infalter.inflate(R.layout.fragment_bookings,container,false);
        settings=PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit=settings.edit();


        String name=settings.getString("username",null);
        imgcacher=settings.getString("imagecache",null);

        instr=new CacheStore();
        // Read here and sent as "userid" by the task. If the key was never stored this is null,
        // and org.json's put with a null value drops the key, so the request then goes out without
        // a userid.
        number=settings.getString("userid",null);

        settings.getString("cartdata",null);
        wrapper=new sharedpref();
        lv=(ListView)convertview.findViewById(R.id.cart_items_list);


        // execute runs onPreExecute at once on this thread, which shows the dialog, then
        // doInBackground on a worker thread.
        getcon = new bookings.GetBookings();
        getcon.execute();


        return convertview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a reply after this has no list to fill, and its dialog goes with the screen
        getcon.cancel(false);
        // The dialog shown is the task's own, not the fragment's progressDialog field;
        // onPreExecute created it when execute ran in onCreateView, so it exists by the time the
        // view is destroyed.
        getcon.progressDialog.dismiss();
    }

    /**
     * The raw HashMap result is the map built by stringtohash; onPostExecute passes it unchecked
     * to cartadapter, which reads it as Integer keys to "data" to field name and value.
     */
    private class GetBookings extends AsyncTask<Void, Void, HashMap> {
        HashMap contacts;
        String jsonStr;
        JSONObject jsonObj;
        JSONArray contactsa,names;
        ProgressDialog progressDialog;
        String datetype;
        String sporttype;
        String datas;
        Integer showerror=1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the activity when the task starts. Being cancelable, back closes the
            // dialog, but nothing cancels the request then, so the list still fills in later.
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected HashMap doInBackground(Void... arg0) {
            httpostx sh = new httpostx();
            JSONObject senddata=new JSONObject();
            try {
                // The request body is {"userid": number, "type": "new"}.
                senddata.put("userid", number);
                senddata.put("type", "new");
                System.out.println("start");
                // The raw reply is kept in jsonStr because onPostExecute tests it again to choose
                // between the snackbar and the list.
                jsonStr = sh.makeServiceCall("https://api.venue.example/bookings/get.php",senddata);
                // responses shorter than 20 characters carry no bookings
                if(jsonStr==null){

                }else if(jsonStr.length()<20){

                }else {
                    System.out.println("alphapp"+jsonStr);
                    jsonObj = new JSONObject(jsonStr);
                    System.out.println("alphapp"+jsonObj.toString());
                    // The "contacts" member is itself a string holding the serialized map.
                    // getString throws JSONException when the member is missing, so contacts stays
                    // null.
                    contacts=wrapper.stringtohash(jsonObj.getString("contacts"));
                      System.out.println("alpha"+contacts.toString());
                }
            }catch (JSONException e) {

               // A parse failure is only logged; with contacts left null, onPostExecute shows the
               // no-data snackbar.
               Log.e("ContentValues", "Json parsing error: " + e.getMessage());

            }


            // Returns null in each of the three cases above. onPostExecute decides by jsonStr and
            // by this result.
            return contacts;
        }

        /**
         * AsyncTask calls onCancelled instead of this once cancel has taken effect. After
         * onDestroyView, this therefore does not run and does not touch the old view.
         */
        @Override
        protected void onPostExecute(HashMap result) {

            super.onPostExecute(result);
            progressDialog.dismiss();

            // This repeats the null and 20-character tests from doInBackground, and a reply that
            // did not parse counts as none too. fragment_bookings must contain a CoordinatorLayout
            // with id myCoordinatorLayout for the snackbar.
            if(jsonStr==null){
                Snackbar.make((CoordinatorLayout) convertview.findViewById(R.id.myCoordinatorLayout),"No bookings data Available",Snackbar.LENGTH_SHORT).show();
            }else if(jsonStr.length()<20 || result==null){
                Snackbar.make((CoordinatorLayout) convertview.findViewById(R.id.myCoordinatorLayout),"No bookings data Available",Snackbar.LENGTH_SHORT).show();
            }else {

                    // Example: a contacts map with keys 1 and 2 gives a list of two rows.
                    lv.setAdapter(new cartadapter(getActivity(),result));
            }

        }
    }

    /**
     * Rows come straight from the map: getCount is its size and row position p reads key p+1. The
     * keys must therefore run from 1 to size with no gap; otherwise hs is null for some row and
     * getView throws.
     */
    class cartadapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;
        private FragmentActivity myContext;
        private HashMap<Integer, HashMap<String,HashMap<String,String>>> contactList;
        ArrayList<String> list1 = new ArrayList<String>();

        public cartadapter(Context context, HashMap<Integer,HashMap<String,HashMap<String,String>>> contactListi) {
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
            contactList = contactListi;



        }

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public String getItem(int position) {
            // Returns an empty string for every position; getView reads contactList directly.
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertViewd, ViewGroup parent) {
            final ViewHolder holder;
            final Button del_but;
            // A row is inflated only when the ListView has no recycled one. The holder kept in the
            // tag saves the findViewById lookups on reuse, so every field set below must be set on
            // each call.
            if (convertViewd == null) {

                convertViewd = layoutInflater.inflate(R.layout.list_bookings, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertViewd.findViewById(R.id.cart_image);
                holder.title = (TextView) convertViewd.findViewById(R.id.title);
                holder.extrainfo= (TextView) convertViewd.findViewById(R.id.extrainfo);
                holder.quantity = (TextView) convertViewd.findViewById(R.id.quantity);
                holder.price = (TextView) convertViewd.findViewById(R.id.price);



                convertViewd.setTag(holder);
            } else
                holder = (ViewHolder) convertViewd.getTag();
            del_but= (  Button) convertViewd.findViewById(R.id.del_but);

            final TextView details= (TextView) convertViewd.findViewById(R.id.details);
            // The tag holds the map key, not the list position: row 0 gets 1. The click then
            // reports the entry this row currently shows.
            details.setTag((position+1));
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertshowbookings alertdetails=new alertshowbookings();
                    Bundle bundles = new Bundle();
                    String spost=details.getTag().toString();
                    // The dialog gets the whole map serialized back to a string plus the key, and
                    // picks the entry out itself.
                    bundles.putString("data",wrapper.hashtostring(contactList));
                    bundles.putInt("position",Integer.parseInt(spost));
                    alertdetails.setArguments(bundles);
                    // Uses the framework FragmentManager rather than the support one, which
                    // alertshowbookings.show is given here.
                    FragmentManager fm = getActivity().getFragmentManager();
                    alertdetails.show(fm,"dialog");

                }
            });
            getItem(position);
            CacheStore sr = new CacheStore();
            HashMap<String, HashMap<String, String>> hs;
            System.out.print("imagejson=");


            hs = contactList.get((position + 1));
            // Every booktype except "book" loads its picture from imgpath with Picasso, fitted and
            // center-cropped, showing loader until done. "book" entries get a per-sport background
            // instead.
            if (!hs.get("data").get("booktype").equals("book")) {
                Picasso.with(context)
                        .load(hs.get("data").get("imgpath"))
                        .placeholder(R.drawable.loader)   // optional
                        .fit()// optional
                        .centerCrop()
                        .into(holder.icon);
            }else{
                // The old image, a load still pending for it, and the background are cleared first
                // because a recycled row may still show another entry's picture.
                Picasso.with(context).cancelRequest(holder.icon);
                holder.icon.setBackgroundDrawable(null);
                holder.icon.setImageBitmap(null);
                // The sport names must match these spellings exactly; any other sport leaves the
                // icon empty, since the image and background were just cleared.
                if (hs.get("data").get("sport").equals("Cricket")) {

                    holder.icon.setBackgroundResource(R.drawable.cricket);
                }else if (hs.get("data").get("sport").equals("Basketball")) {
                    holder.icon.setBackgroundResource(R.drawable.basketball);

                } else if (hs.get("data").get("sport").equals("Tennis")) {

                    holder.icon.setBackgroundResource(R.drawable.tennis);
                } else if (hs.get("data").get("sport").equals("Table_tennis")) {

                    holder.icon.setBackgroundResource(R.drawable.tabletennis);
                } else if (hs.get("data").get("sport").equals("Volleyball")) {

                    holder.icon.setBackgroundResource(R.drawable.volleyball);
                } else if (hs.get("data").get("sport").equals("Swimming")) {

                    holder.icon.setBackgroundResource(R.drawable.swimming);
                } else if (hs.get("data").get("sport").equals("Badminton")) {

                    holder.icon.setBackgroundResource(R.drawable.badminton);
                } else if (hs.get("data").get("sport").equals("Football")) {

                    holder.icon.setBackgroundResource(R.drawable.football);
                }
            }
            // The text shown depends on booktype. For "book", the word Total is stripped from
            // price, so "Total 500" shows as " 500" and quantity is fixed at 1.
            if (hs.get("data").get("booktype").equals("book")) {
                holder.title.setText(hs.get("data").get("bookingid"));
                holder.extrainfo.setText("Facility - "+hs.get("data").get("sport"));
                holder.quantity.setText("Qt:1");
                holder.price.setText(hs.get("data").get("price").replace("Total",""));
            }else if (hs.get("data").get("booktype").equals("learn")) {
                holder.title.setText(hs.get("data").get("bookingid"));
                holder.extrainfo.setText(hs.get("data").get("name"));
                holder.quantity.setText("Qt:1");
                holder.price.setText("Rs."+hs.get("data").get("amount"));
            } else if (hs.get("data").get("booktype").equals("tour")) {
                holder.extrainfo.setText(hs.get("data").get("name"));
                holder.quantity.setText("Qt:1");
                holder.title.setText(hs.get("data").get("bookingid"));
                // For tour rows, entry_type picks the fee: "1" shows amount and "2" shows
                // amount_group.
                if(hs.get("data").get("entry_type").equals("1")) {
                    holder.price.setText("Rs."+hs.get("data").get("amount"));
                }else if(hs.get("data").get("entry_type").equals("2")) {
                    holder.price.setText("Rs."+hs.get("data").get("amount_group"));
                }
            } else if(hs.get("data").get("booktype").equals("cafe")) {
                // The title joins booking id and token; for example, id B12 and token 7 give "B12
                // token#7".
                holder.title.setText(hs.get("data").get("bookingid")+" token#"+hs.get("data").get("token"));
                holder.extrainfo.setText(hs.get("data").get("name"));
                holder.quantity.setText("Qt:" + hs.get("data").get("quantity"));
                holder.price.setText("Rs." + hs.get("data").get("total"));

            }
            return convertViewd;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {


        }

        class ViewHolder {

            ImageView icon;
            TextView title;
            TextView quantity;
            TextView extrainfo;
            TextView price;

        }
    }
    /**
     * Opens profile_fragment in content_main2 and adds the step to the back stack, so back returns
     * here.
     */
    class ProfileClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            profile_fragment cart=new profile_fragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main2,cart,cart.getTag()).addToBackStack("1").commit();

        }
    }

    /**
     * Shows alertshownotification as a dialog through the framework FragmentManager.
     */
    class NotificationClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            alertshownotification alertdetails=new alertshownotification();
            alertdetails.show(getActivity().getFragmentManager(), "dialog");
        }
    }

    /**
     * Replaces content_main2 with cartdefault under the tag "cartdefault", the tag that
     * cartdefault's delete button searches for. No back stack entry is added.
     */
    class CartClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            cartdefault cart=new cartdefault();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main2,cart,"cartdefault").commit();


        }
    }
}
