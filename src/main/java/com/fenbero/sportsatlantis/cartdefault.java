/*
 * Shows the cart saved as a string under "cartdata" and lets the user open, delete or pay for its
 * items. sharedpref.stringtohash turns that string into a map whose key 0 holds the item count at
 * ["qt"]["qt"] and whose later keys hold the items. onCreateView copies the count into the
 * activity's cart_items view, sums each item's amount by booktype, saves the sum as "totalamount",
 * and wires the checkout button. cartadapter draws one row per item. Deleting writes a new
 * "cartdata" through sharedpref.deleteitem and rebuilds this fragment, so onCreateView reads the
 * updated cart.
 */
package com.fenbero.sportsatlantis;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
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

public class cartdefault extends Fragment {

    CardView view2;
    ImageView top_profile_image;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;

    String imgcacher,number;
    CacheStore instr;
    String imagematrix;
    sharedpref wrapper;

    Button checkout;
    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
        View convertview=infalter.inflate(R.layout.fragment_cartdefault,container,false);
        settings=PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit=settings.edit();


        String name=settings.getString("username",null);
        imgcacher=settings.getString("imagecache",null);

        instr=new CacheStore();
        number=settings.getString("userid",null);

        String cartstr=settings.getString("cartdata",null);

        wrapper=new sharedpref();
        HashMap  cartdata =wrapper.stringtohash(cartstr);

        // key 0 holds the cart summary, the items start at key 1
        TextView cart_items=(TextView) getActivity().findViewById(R.id.cart_items);
        // The count sits two maps deep, at cartdata[0]["qt"]["qt"]. It goes into a view looked up
        // in the host activity rather than this fragment's layout, so the activity's layout must
        // contain cart_items.
        cart_items.setText((CharSequence) ((HashMap) ((HashMap) cartdata.get(0)).get("qt")).get("qt"));
        checkout=(Button)convertview.findViewById(R.id.checkout);

        final  ListView lv=(ListView)convertview.findViewById(R.id.cart_items_list);

        String data=settings.getString("cartdata",null);
        number=settings.getString("userid",null);
        System.out.println("data==="+data);
        wrapper=new sharedpref();
        // This second parse of the same stored string is the map the total, the checkout click and
        // the adapter use. The first parse only supplies the count above and the loop bound.
        final  HashMap cartdatai=wrapper.stringtohash(data);
        // The stored count is compared as a string with "0"; an empty cart only changes the button
        // label and saves no total.
        if(((String) ((HashMap) ((HashMap) cartdatai.get(0)).get("qt")).get("qt")).equals("0")){
                checkout.setText("Cart is empty");
        }else{
        Integer total_amt=0;
        HashMap<String,HashMap<String,String>> contactlist;
        // Keys 1 to size-1 are the items. Example: a "book" item with price "300" and a "cafe"
        // item with total "120" give total_amt 420.
        for(int i=1;i<cartdata.size();i++) {
            int amount=0;
            contactlist = (HashMap<String, HashMap<String, String>>) cartdatai.get(i);
            if(contactlist.get("data").get("booktype").equals("book")){
                // Each amount must be a plain integer string; Integer.parseInt throws
                // NumberFormatException otherwise, which stops onCreateView.
                amount= Integer.parseInt(contactlist.get("data").get("price"));
            }else if(contactlist.get("data").get("booktype").equals("learn")){
                amount= Integer.parseInt(contactlist.get("data").get("amount"));
            }else if(contactlist.get("data").get("booktype").equals("tour")){
                if(contactlist.get("data").get("entry_type").equals("1")){
                    amount= Integer.parseInt(contactlist.get("data").get("amount"));
                }else if(contactlist.get("data").get("entry_type").equals("2")){
                    amount= Integer.parseInt(contactlist.get("data").get("amount_group"));
                }
            }else if(contactlist.get("data").get("booktype").equals("cafe")){
                amount= Integer.parseInt(contactlist.get("data").get("total"));
            }
            // A booktype that none of the branches match, or a tour with another entry_type, adds
            // 0.
            total_amt=total_amt+amount;

        }
            checkout.setText("Total Rs."+total_amt.toString()+" Proceed");
            // Stored under "totalamount"; apply writes the preference in the background without
            // blocking.
            prefedit.putString("totalamount",total_amt.toString());
            prefedit.apply();
        }
        // The click checks the same count again from cartdatai. An empty cart only resets the
        // label; otherwise cartfragment replaces this screen in content_main2 with no back stack
        // entry.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((String) ((HashMap) ((HashMap) cartdatai.get(0)).get("qt")).get("qt")).equals("0")){
                    checkout.setText("Cart is empty");
                }else{
                    cartfragment cart=new cartfragment();
                    // cart.getTag() is null for a fragment not yet added, so cartfragment is added
                    // without a tag.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main2,cart,cart.getTag()).commit();
                }

            }
        });

        // The adapter receives the map with the summary still at key 0, which it skips.
        lv.setAdapter(new cartadapter(getActivity(),cartdatai));




        return convertview;
    }

    /**
     * getCount drops the summary entry and position p reads key p+1. Example: keys 0, 1 and 2 give
     * getCount 2, and rows 0 and 1 read keys 1 and 2.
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
            return contactList.size()-1;
        }

        @Override
        public String getItem(int position) {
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
            if (convertViewd == null) {

                convertViewd = layoutInflater.inflate(R.layout.list_cart, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertViewd.findViewById(R.id.cart_image);
                holder.title = (TextView) convertViewd.findViewById(R.id.title);
                holder.dates = (TextView) convertViewd.findViewById(R.id.dates);
                holder.quantity = (TextView) convertViewd.findViewById(R.id.quantity);
                holder.price = (TextView) convertViewd.findViewById(R.id.price);
                holder.extrainfo= (TextView) convertViewd.findViewById(R.id.extrainfo);


                convertViewd.setTag(holder);
            } else
                holder = (ViewHolder) convertViewd.getTag();
            // The icon tag carries the row's map key, so the cached-image lookups below find the
            // entry this row shows.
            holder.icon.setTag((position+1));
            del_but= (  Button) convertViewd.findViewById(R.id.del_but);
            final TextView details= (TextView) convertViewd.findViewById(R.id.details);
            details.setTag((position+1));
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertshowcart alertdetails=new alertshowcart();
                    Bundle bundles = new Bundle();
                    String spost=details.getTag().toString();
                    bundles.putString("data",wrapper.hashtostring(contactList));
                    bundles.putInt("position",Integer.parseInt(spost));
                    alertdetails.setArguments(bundles);
                    FragmentManager fm = getActivity().getFragmentManager();
                    alertdetails.show(fm,"dialog");

                }
            });
     
         // The tag is reset on every getView call, so a recycled row deletes the entry it now
         // shows rather than the one it first showed.
         del_but.setTag((position+1));

            del_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String spost=del_but.getTag().toString();
                    sharedpref lcs=new sharedpref();
                    System.out.println("tag==="+spost);
                    // deleteitem gets the whole map, the row's key and the user id, and its
                    // returned string replaces the stored cart.
                    prefedit.putString("cartdata",lcs.deleteitem(contactList,Integer.parseInt(spost),number));
                    prefedit.apply();
                    // reattach the cart fragment so it reloads the updated cart
                    Fragment frg = null;
                    // The lookup only finds this screen if it was added with tag "cartdefault", as
                    // bookings.CartClickListener does.
                    frg = getActivity().getSupportFragmentManager().findFragmentByTag("cartdefault");
                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Detaching and reattaching in one transaction destroys and recreates the
                    // view, so onCreateView runs again on the new "cartdata".
                    ft.detach(frg);
                    ft.attach(frg);
                    ft.commit();
                }
            });
            if (position != -1) {

                getItem(position + 1);
                CacheStore sr = new CacheStore();
                System.out.print("imagejson=");

                // getCacheFile returns the cached bitmap named by the entry's "image" field, found
                // through the key kept in the icon tag.
                holder.icon.setImageBitmap(sr.getCacheFile(contactList.get(Integer.valueOf(holder.icon.getTag().toString())).get("data").get("image")));


                System.out.print("imagejsonout=" + (position + 1));
                HashMap<String, HashMap<String, String>> hs = contactList.get((position+1));

                Picasso.with(context)
                        .load(hs.get("data").get("imgpath"))
                        .placeholder(R.drawable.loader)   // optional
                        .fit()// optional
                        .centerCrop()
                        .into(holder.icon);
                // Only tour and cafe rows have extra info; a reused view drops the last one's.
                holder.extrainfo.setText("");
                // Labels depend on booktype. For "book", the word Total is stripped from price, as
                // in the bookings list.
                if (hs.get("data").get("booktype").equals("book")) {
                 holder.title.setText("Facility - "+hs.get("data").get("sport"));
                 holder.quantity.setText("Qt:1");
                 holder.price.setText(hs.get("data").get("price").replace("Total",""));
                    holder.icon.setImageBitmap(sr.getCacheFile(contactList.get(Integer.valueOf(holder.icon.getTag().toString())).get("data").get("image")));
             } else if (hs.get("data").get("booktype").equals("learn")) {
                 holder.title.setText(hs.get("data").get("name"));
                 holder.quantity.setText("Qt:1");
                 holder.price.setText("Rs."+hs.get("data").get("amount"));
             } else if (hs.get("data").get("booktype").equals("tour")) {
                 holder.title.setText(hs.get("data").get("name"));
                 holder.quantity.setText("Qt:1");
                 // For tours, entry_type "1" shows amount as an individual entry, and "2" shows
                 // amount_group as a team entry.
                 if(hs.get("data").get("entry_type").equals("1")) {
                     holder.price.setText("Rs."+(hs.get("data").get("amount")));
                     holder.extrainfo.setText("Entry Type : Individual");
                 }else if(hs.get("data").get("entry_type").equals("2")) {
                     holder.price.setText("Rs."+(hs.get("data").get("amount_group")));
                     holder.extrainfo.setText("Entry Type : Team");
                 }
             } else if(hs.get("data").get("booktype").equals("cafe")) {
                 holder.title.setText(hs.get("data").get("name"));
                 holder.quantity.setText("Qt:" + hs.get("data").get("quantity"));
                 holder.price.setText("Rs." + hs.get("data").get("total"));
                 // A cafe row shows the quantity, the line total, and the unit price from the same
                 // entry.
                 holder.extrainfo.setText("Price per unit: Rs." + hs.get("data").get("price"));

             }

                // Every booktype shows the entry's date, read from the same key p+1.
                holder.dates.setText(contactList.get((position+1)).get("data").get("date"));

            }
            return convertViewd;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {


        }

        class ViewHolder {

            ImageView icon;
            TextView title,dates;
            TextView quantity;
            TextView extrainfo;
            TextView price;

        }
    }

}
