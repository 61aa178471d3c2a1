/*
 * Loads a list of items from a web endpoint on a background task and shows the ones whose
 * item_type is "cafe" in a ListView through CafeAdapter. The user selects rows and changes their
 * quantities. Selections are kept in datahash, keyed by list position, and the comma-separated
 * slotsarray text also records the chosen positions. After the first change, each getView repaints
 * the row's selection state and recomputes the cart count and amount. The confirm button starts a
 * worker thread that downloads each selected item's image, caches it and merges the entry into the
 * "cartdata" preference string. Two seconds after that thread finishes, a dialog offers the home
 * screen or the cart.
 */
package com.fenbero.sportsatlantis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class TabFragment4 extends Fragment {
    /**
     * Kept so the adapter and the loading task can look up views of the inflated layout, such as
     * the list, the totals buttons and the error panel.
     */
    View rootView;
    /**
     * Raw response body of the last request, written by doInBackground.
     */
    String jsonStr;
    /**
     * Key is the list position as a decimal string, e.g. "3". The value holds name, price,
     * quantity, booktype, imgpath and total, all as strings. A key being present means the row is
     * selected. It is shared by every click listener and by the confirm thread.
     */
    final HashMap<String, HashMap<String ,String>> datahash = new HashMap<>();
    Button confirmbut;
    /**
     * Default shared preferences; the cart lives in them as one string under "cartdata".
     */
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.tab_fragment_4, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final Integer[] arr={R.drawable.badminton,R.drawable.cricket,R.drawable.basketball,R.drawable.football,R.drawable.gymnasium,R.drawable.swimming,R.drawable.tabletennis,R.drawable.tennis,R.drawable.throwball,R.drawable.volleyball};
        // The list is filled only later, in onPostExecute; until then the ListView has no adapter.
        new GetCafeItems().execute();
        return rootView;
    }

    /**
     * Returns the on-screen child when pos is visible, otherwise a new detached row from the
     * adapter. Example: first visible 4 and childCount 6 give visible positions 4..9. pos 7
     * returns getChildAt(3), while pos 12 builds a fresh view that is not on screen.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }



    /**
     * Adapter over a JSONArray of item objects. Each getter reads one field of the object at a
     * position, logs any JSONException and then returns "".
     */
    class CafeAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private Context mContext;
        /**
         * Stays null until the first select or quantity change; getView paints selection state and
         * cart totals only once it is set.
         */
        Integer positionChangedColor;
        private JSONArray items;

        private CafeAdapter(Context context, JSONArray items) {
            layoutInflater = LayoutInflater.from(context);
            mContext = context;
            this.items = items;
        }

        /**
         * A null array gives 0 rows and reveals the error_text_book panel. An empty array also
         * gives 0 rows but leaves the panel hidden.
         */
        public int getCount() {

            LinearLayout noproduct = (LinearLayout) rootView.findViewById(R.id.error_text_book);
            int count = 0;
            if(items!=null){
                count = items.length();
            }
            else{
                noproduct.setVisibility(View.VISIBLE);
            }
            return count;
        }

        private void updateChangedColorPostion(int position) {
            positionChangedColor = position;
        }
        /**
         * Returns the item's "path" field. Picasso loads it as the row image, and
         * ListView.getItemAtPosition hands it to the confirm thread as the image URL. Because id,
         * name and item_type are also read with getString, an object missing any of them throws
         * and yields "".
         */
        public String getItem(int position) {
            String Value = "";
            try {
                JSONObject item = items.getJSONObject(position);

                // Storing each json item in variable
                String id = item.getString("id");
                String name = item.getString("name");
                String price = item.getString("path");
                String path = item.getString("path");
                String img = item.getString("path");
                String itemtype=item.getString("item_type");
                Value = price;

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return Value;
        }
        /**
         * Returned as text. The quantity handlers and the totals loop run Integer.parseInt on it,
         * so a value like "12.50" throws NumberFormatException there.
         */
        public String getPrice(int position) {
            String Value="";
            try {
                JSONObject item = items.getJSONObject(position);
                String price = item.getString("price");
                Value=price;

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return Value;
        }
        /**
         * Available stock. It is shown in the row and read back by the increment handler as the
         * upper limit.
         */
        public String getQuantity(int position) {
            String Value="";
            try {
                JSONObject item = items.getJSONObject(position);
                String quantity = item.getString("quantity");
                Value=quantity;

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return Value;
        }
        public String getImage(int position) {
            String Value="";
            try {
                JSONObject item = items.getJSONObject(position);
                String path = item.getString("path");
                Value=path;

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return Value;
        }
        public String getName(int position) {
            String Value="";
            try {
                JSONObject item = items.getJSONObject(position);
                String path = item.getString("name");
                Value=path;

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return Value;
        }
        public String getType(int position) {
            String Value="";
            try {
                JSONObject item = items.getJSONObject(position);
                String itemtype=item.getString("item_type");
                Value=itemtype;

            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return Value;
        }
        /**
         * The position doubles as the id, so ids are not stable if the array changes.
         */
        public long getItemId(int position) {
            return position;
        }
        /**
         * A field, not a local: after each getView call it refers to the holder of the row that
         * was bound most recently.
         */
        ViewHolder holder;



        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Views outside the row are looked up on every bind. slotsarray holds the
            // comma-separated chosen positions, button7 and button8 show the cart count and
            // amount, and button6 is the confirm button.
            final TextView availabilty_array = (TextView) rootView.findViewById(R.id.slotsarray);
            final Button cart_quantity = (Button) rootView.findViewById(R.id.button7);
            final Button cart_amount = (Button) rootView.findViewById(R.id.button8);
            final ListView  lv = (ListView) rootView.findViewById(R.id.list_viewa);
            confirmbut= (Button) rootView.findViewById(R.id.button6);
            // On first use the row layout is inflated and its children are cached in a ViewHolder
            // stored as the view's tag; recycled views reuse that tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_anc, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.textv);
                holder.price = (TextView) convertView.findViewById(R.id.textprice);
                holder.available_quantity = (TextView) convertView.findViewById(R.id.quantity);
                holder.holder_inc = (Button) convertView.findViewById(R.id.button2);
                holder.holder_dec = (Button) convertView.findViewById(R.id.button);
                holder.add_rem = (Button) convertView.findViewById(R.id.book_button);
                // The tag is set only when the row is created, so a recycled row keeps the
                // position it was first built for.
                holder.icon.setTag("ICON"+position);
                System.out.println("ICONx"+position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            System.out.println("index==!!=="+lv.getChildCount());
            // fit() waits for the ImageView to be measured, then centerCrop fills it; the loader
            // drawable shows until the download arrives.
            Picasso.with(mContext).load(getItem(position)).placeholder(R.drawable.loader).fit().centerCrop().into(holder.icon);
            holder.name.setText(getName(position));
            holder.price.setText("Rs."+getPrice(position));
            holder.available_quantity.setText(getQuantity(position));
            // Toggles selection. An existing entry is removed. Otherwise the position is appended
            // to the slotsarray text and a new entry is stored with quantity "1" and total equal
            // to the price.
            holder.add_rem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String availq = availabilty_array.getText().toString().replaceAll("\\s","");
                    List<String> usedarray = new ArrayList<String>(Arrays.asList(availq.split(",")));

                    // getView with a null convertView builds a new row rather than returning the
                    // visible one, so this text change is not displayed.
                    TextView latestview = (TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.textView3);
                    latestview.setText("5");
                    // Deselecting only removes the map entry; the slotsarray text is left as it
                    // was.
                    if (datahash.containsKey(Integer.toString(position))) {
                        datahash.remove(Integer.toString(position));
                    } else {
                        // Example: empty slotsarray text splits to [""], adding "3" gives the list
                        // text "[, 3]", and stripping the brackets leaves ", 3". Read back with
                        // whitespace removed, that is ",3".
                        usedarray.add(Integer.toString(position));
                        String dataa = usedarray.toString();
                        String dataget1 = dataa.substring(dataa.indexOf("[") + 1);
                        String dataget2 = dataget1.substring(0, dataget1.indexOf("]"));
                        availabilty_array.setText(dataget2);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("name", getName(position));
                        data.put("price", getPrice(position));
                        data.put("quantity", "1");
                        data.put("booktype", "cafe");
                        data.put("imgpath", getImage(position));
                        data.put("total",getPrice(position));
                        datahash.put(Integer.toString(position), data);
                    }
                    System.out.println("LIST" + usedarray.toString());

                    // Recording the position switches on the painting branch below, and
                    // notifyDataSetChanged rebinds every visible row so colors and totals refresh.
                    updateChangedColorPostion(position);

                    notifyDataSetChanged();
                }

            });
            holder.holder_inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("clicked");
                    TextView selected = (TextView) v.findViewById(R.id.textView3);

                    // The fresh row passes through this getView, which paints it button_green
                    // exactly when positionChangedColor is set and datahash holds the position, so
                    // this comparison tests whether the row is selected. That call also reassigns
                    // holder to the fresh row.
                    if (lv.getAdapter().getView(position, null, lv).getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.button_green).getConstantState())) {
                        HashMap<String, String> data;
                        data = datahash.get(Integer.toString(position));
                        // holder now belongs to the row just built for this position, so
                        // available_quantity is this item's stock. At the stock limit nothing
                        // changes. Example: price "40", quantity 2, stock 5 gives quantity 3 and
                        // total 120.
                        if (Integer.parseInt(data.get("quantity")) != Integer.parseInt(holder.available_quantity.getText().toString())) {
                            Integer quantity = Integer.parseInt(data.get("quantity")) + 1;
                            data.put("quantity", quantity.toString());
                            Integer total = Integer.parseInt(data.get("price")) * quantity;
                            data.put("total",total.toString());
                            datahash.put(Integer.toString(position), data);
                        }
                        updateChangedColorPostion(position);

                        notifyDataSetChanged();
                    } else {
                        String availq = availabilty_array.getText().toString().replaceAll("\\s","");
                        List<String> usedarray = new ArrayList<String>(Arrays.asList(availq.split(",")));
                        usedarray.add(Integer.toString(position));
                        String dataa = usedarray.toString();
                        String dataget1 = dataa.substring(dataa.indexOf("[") + 1);
                        String dataget2 = dataget1.substring(0, dataget1.indexOf("]"));
                        availabilty_array.setText(dataget2);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("name", getName(position));
                        data.put("price", getPrice(position));
                        data.put("quantity", "1");
                        data.put("booktype", "cafe");
                        data.put("imgpath", getImage(position));
                        data.put("total",getPrice(position));
                        datahash.put(Integer.toString(position), data);
                        updateChangedColorPostion(position);

                        notifyDataSetChanged();

                    }
                }

            });
            // Acts only on selected rows; pressing − on an unselected row does nothing.
            holder.holder_dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView selected = (TextView) v.findViewById(R.id.textView3);

                    if (lv.getAdapter().getView(position, null, lv).getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.button_green).getConstantState())) {
                        HashMap<String, String> data;
                        data = datahash.get(Integer.toString(position));
                        // Example: quantity 3 at price 40 becomes 2 with total 80. At quantity 1
                        // the entry is removed, which deselects the row.
                        if (Integer.parseInt(data.get("quantity")) != 1) {
                            Integer quantity = Integer.parseInt(data.get("quantity")) - 1;
                            data.put("quantity", quantity.toString());
                            Integer total = Integer.parseInt(data.get("price")) * quantity;
                            data.put("total",total.toString());
                            datahash.put(Integer.toString(position), data);
                        } else {
                            datahash.remove(Integer.toString(position));
                        }
                        updateChangedColorPostion(position);

                        notifyDataSetChanged();
                    }
                }

            });

            // Before the first change, rows keep the layout's own background and the totals
            // buttons keep their initial text.
            if (positionChangedColor != null) {

                LinearLayout cardLayout;
                cardLayout = (LinearLayout) convertView.findViewById(R.id.item_right);
                Button confirm;
                confirm = (Button) convertView.findViewById(R.id.book_button);
                String availq = availabilty_array.getText().toString().replaceAll("\\s","");
                List<String> usedarray = new ArrayList<String>(Arrays.asList(availq.split(",")));
                TextView number;
                number = (TextView) convertView.findViewById(R.id.textView3);
                // Selected rows show "UnSelect", a green background and the stored quantity; the
                // others show "Select", the selector background and "0".
                if (datahash.containsKey(Integer.toString(position))) {
                    confirm.setText("UnSelect");
                    convertView.setBackgroundResource(R.drawable.button_green);
                    HashMap<String ,String> datahashall = new HashMap<>();
                    datahashall = datahash.get(Integer.toString(position));
                    System.out.println("datahashall="+datahash.toString());
                    System.out.println("datahash="+datahashall.toString());
                    number.setText(datahashall.get("quantity"));
                    System.out.println("datahashaa="+datahashall.get("quantity"));
                } else {
                    confirm.setText("Select");
                    convertView.setBackgroundResource(R.drawable.button_selector);
                    number.setText("0");
                }
                // Sums every entry on each bind. Example: entries {qty 2, total 80} and {qty 1,
                // total 30} give "Item(s) 3" and "Total Rs.110".
                Integer quantity = 0;
                Integer total = 0;
                for (Map.Entry<String, HashMap<String ,String>> parentPair : datahash.entrySet()) {
                    System.out.println("parentPair.getKey() :   "+parentPair.getKey()+" parentPair.getValue()  :  "+  parentPair.getValue());
                    for (Map.Entry<String, String> childPair : parentPair.getValue().entrySet()) {
                        if(childPair.getKey().equals("quantity")){
                            quantity = quantity + (Integer.parseInt(childPair.getValue().toString()));
                            System.out.println("QT="+quantity.toString());

                        }
                        if(childPair.getKey().equals("total")){
                            total = total + (Integer.parseInt(childPair.getValue().toString()));
                            System.out.println("totalamt="+total.toString());

                        }
                    }
                }
                if(quantity==null) {
                    cart_quantity.setText("Item(s) " +"0");
                    cart_amount.setText("Total Rs." +"0");
                }
                else {
                    cart_quantity.setText("Item(s) " + quantity.toString());
                    cart_amount.setText("Total Rs." + total.toString());
                }

            }

            // Re-registered on every bind; each listener reads the same datahash, so the last one
            // set behaves like any other.
            confirmbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing selected, only a toast is shown and no thread starts.
                    if(datahash!=null && datahash.size()>=1) {
                        System.out.println("datahash==="+datahash.toString());
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        // Android refuses network access on the main thread, so the pictures are
                        // fetched and the cart saved on a worker thread. The handler posts the
                        // result dialog back to the main thread.
                        final Handler handler1 = new Handler();
                        // Decoded on the main thread before the worker starts and used as the
                        // fallback image. R.drawable.loader must be a bitmap drawable, or the cast
                        // throws ClassCastException.
                        final Bitmap loader = ((BitmapDrawable)getResources().getDrawable(R.drawable.loader)).getBitmap();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Loops over a snapshot copy, so selection changes made on the UI
                                // thread during the loop do not disturb the iteration.
                                for (Map.Entry<String, HashMap<String ,String>> parentPair : new HashMap<>(datahash).entrySet()) {
                                    System.out.println("parentPair.getKey() :   "+parentPair.getKey()+" parentPair.getValue()  :  "+  parentPair.getValue());

                                    int index = Integer.parseInt(parentPair.getKey());
                                    System.out.println(lv.getFirstVisiblePosition()+"index==!!=="+index+"count"+lv.getChildCount());
                                    // getItemAtPosition returns the adapter's getItem, the item's
                                    // path string, which serves as the image URL here.
                                    final Object result=lv.getItemAtPosition(index);
                                    System.out.println("result is"+result.toString());
                                    HashMap<String ,String> full = parentPair.getValue();
                                    // Each entry is wrapped under the key "data" before being
                                    // handed to sharedpref.
                                    HashMap<String ,HashMap<String ,String>> newfull = new HashMap<>();
                                    newfull.put("data",full);
                                    // The current time's Timestamp string names the cached image
                                    // file.
                                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                                    Bitmap icon = loader;
                                    // A failed download is printed and the loader image is kept.
                                    // BitmapFactory.decodeStream returns null for a stream it
                                    // cannot decode, in which case icon becomes null.
                                    try{
                                        InputStream in = new URL(result.toString()).openConnection().getInputStream();
                                        icon = BitmapFactory.decodeStream(in);
                                        in.close();
                                    }catch (IOException e) {
                                         System.out.println(e);
                                    }


                                    String iamgename = new CacheStore().saveCacheFile(timestamp.toString(), icon);

                                    // Read-modify-write per entry: apply updates the in-memory
                                    // preferences at once, so the next loop iteration reads the
                                    // string written by this one.
                                    String cartgot = settings.getString("cartdata", null);
                                    System.out.println("cartdata======" + cartgot);
                                    final sharedpref sharedprefs = new sharedpref();
                                    String cartstore = sharedprefs.processqtimage(cartgot,iamgename,newfull);

                                     prefedit = settings.edit();
                                     prefedit.putString("cartdata", cartstore);
                                     prefedit.apply();

                                }
                                // The two-second delay counts from the end of the loop, not from
                                // the click.
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen may have been left within the two seconds.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        progressDialog.dismiss();
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage("Successfully added to cart").setPositiveButton("Go to HOME", new HomeClickListener()).setNegativeButton("Go to Cart", new CartClickListener());
                                        builder.setCancelable(false);
                                        final AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                    class HomeClickListener implements DialogInterface.OnClickListener {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Starts MainActivity without finishing the current
                                            // activity, so it stays on the back stack.
                                            Intent i = new Intent(getActivity(), MainActivity.class);
                                            startActivity(i);
                                            return;
                                        }
                                    }
                                    class CartClickListener implements DialogInterface.OnClickListener {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Replaces the fragment in content_main2 with a new
                                            // cartdefault tagged "cartdefault". No back-stack
                                            // entry is added, so Back does not return to this
                                            // list.
                                            Fragment fragment = new cartdefault();
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            fragmentTransaction.replace(R.id.content_main2, fragment, "cartdefault");
                                            fragmentTransaction.commit();
                                            return;
                                        }
                                    }


                                }, 2000);
                            }
                        }).start();

                    }
                    else{
                        Toast.makeText(getActivity(), "Kindly Select an Item!", Toast.LENGTH_SHORT).show();
                    }

                }

            });

            return convertView;
        }

        /**
         * Caches a row's child views so getView skips repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder{
            ImageView icon;
            TextView name,price,available_quantity;
            Button holder_inc, holder_dec, add_rem;


        }
    }
    /**
     * Posts the request parameters to the cafe endpoint off the main thread and returns the
     * response's "contacts" array, or null.
     */
    private class GetCafeItems extends AsyncTask<Void, Void, JSONArray> {
        ProgressDialog progressDialog;
        ArrayList<HashMap<String, String>> contactList;
        JSONObject jsonObj;
        JSONArray contacts ;
        JSONArray names;
        /**
         * Nothing in this class assigns these, so they are null when the task runs.
         */
        String sporttype,datas,datetype;
        /**
         * 1 by default; set to 2 when the response is null or shorter than 25 characters.
         */
        Integer showerror = 1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and dismissed in onPostExecute.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(Void... arg0) {
            contactList = new ArrayList<>();
            httpostx sh = new httpostx();
            JSONObject params = new JSONObject();
            try {
                // JSONObject.put with a null value stores nothing, so "date" and "type" are absent
                // and the request carries only sport=cricket.
                params.put("date", datas);
                params.put("sport", "cricket");
                params.put("type", datetype);
            } catch (JSONException e2) {
                Log.e(TAG, "Json parsing error: " + e2.getMessage());
            }
            Log.e("params", params.toString());
            System.out.println("success" + "https://www.booking.example/cafe/get.php");
            // A null return is treated as a failed request.
            jsonStr = sh.makeServiceCall("https://www.booking.example/cafe/get.php", params);

            if (jsonStr != null) {
                System.out.println("success" + jsonStr);
                // A short response is flagged but still parsed below.
                if(jsonStr.length()<25){
                    showerror = 2;
                }
                // Malformed JSON or a missing "contacts" key is logged and leaves contacts null,
                // which leads to the snackbar in onPostExecute.
                try {
                    jsonObj = new JSONObject(jsonStr);
                    contacts = jsonObj.getJSONArray("contacts");

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }

            } else {
                System.out.println("failed");
                showerror = 2;
            }
            return contacts;

        }

        @Override
        protected void onPostExecute(JSONArray result) {
            JSONArray netimage = new JSONArray();
            JSONArray perimage = new JSONArray();
            super.onPostExecute(result);
            // The screen was left or turned while the list loaded, and its dialog went with it.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            System.out.println("post" + result);
            final ListView lv = (ListView) rootView.findViewById(R.id.list_viewa);

            // The array's JSON text must exceed 35 characters. "[]" (2 characters) shows the
            // snackbar, and so does [{"item_type":"cafe"}] at 22.
            if (result != null && result.toString().length() > 35) {
                for (int i = 0; i < result.length(); i++) {

                    // Selecting the contact

                    JSONObject ss;
                    try {
                        ss = result.getJSONObject(i);


                        // Cafe items go to the adapter. All others are gathered in perimage, which
                        // is not displayed. An object without item_type is logged and skipped.
                        if (ss.getString("item_type").equals("cafe")) {
                            netimage.put(ss);
                        } else {
                            perimage.put(ss);
                        }
                    } catch (JSONException e1) {
                        Log.e(TAG, "Json parsing error: " + e1.getMessage());
                    }
                }

                // A new adapter is built over just the cafe items each time the task completes.
                lv.setAdapter(new CafeAdapter(getActivity(), netimage));
            }
            else{
                // A failed or near-empty load shows a short Snackbar anchored in the coordinator
                // layout.
                final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.myCoordinatorLayout);
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "Kindly check your internet connection and retry", Snackbar.LENGTH_SHORT);
                    snackbar.show();


            }
        }


    }

}
