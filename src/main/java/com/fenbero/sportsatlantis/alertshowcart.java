/*
 * Shows one cart item in a two-column dialog. The arguments carry a serialized string under
 * "data", which sharedpref.stringtohash turns into an integer-keyed map, and an index under
 * "position" that selects one entry. That entry's "data" map is read field by field. Its
 * "booktype" of "book", "learn", "tour" or "cafe" decides which rows are appended to the parallel
 * key and values strings. The amount goes into message, and it appears on the negative button
 * rather than in the dialog body.
 */
package com.fenbero.sportsatlantis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class alertshowcart extends DialogFragment {

    class CloseListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    class TotalListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        System.out.println("yes!!!!!!!!!!!!!!");

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.fragment_alert_fragment, null);
        builder.setView(v);


        Bundle bundle = this.getArguments();


        String title = "";
        String value = "";
        String key = "" + "\n" + "";
        // These one-line defaults remain when there is no bundle or no branch matches, and message
        // then stays "".
        String values = "" + "\n" + "";
        String message = "";


        if (bundle != null) {
            String data = bundle.getString("data");
            HashMap<Integer, HashMap<String, Object>> trydata = new sharedpref().stringtohash(data);
            // "position" falls back to 0 if absent. It is boxed to Integer to match the keys
            // stringtohash returns.
            HashMap<String, Object> singlehas = trydata.get(bundle.getInt("position"));


            // Each comparison casts "data" again. An unrecognised booktype sets the title to an
            // empty string.
            if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("book")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + "Facility - " + ((HashMap<String, String>) singlehas.get("data")).get("sport");
                // Three rows open the facility view: Quantity against ":1", Dates against the
                // date, then a blank spacer on both sides.
                values = ":1\n:" + ((HashMap<String, String>) singlehas.get("data")).get("date") + "\n";
                key = "Quantity\nDates\n" + "\n";
                values += "\n";


                // Every timeslots entry appends three aligned lines: a spacer, the slot key, and
                // its facilities value. The order is whatever HashMap iteration yields.
                for (Map.Entry<String, String> parentPair : ((HashMap<String, String>) singlehas.get("timeslots")).entrySet()) {
                    key += "\nTime slot " + "\n";
                    values += "\n" + ":" + parentPair.getKey() + "\n";
                    key += "      Facilities\n";
                    values += ":" + parentPair.getValue() + "\n";
                    System.out.println("parentPair.getKey() :   " + parentPair.getKey() + " parentPair.getValue()  :  " + parentPair.getValue());
                }
                // Removing "Total" avoids a doubled word on the button, so "Total 500" becomes "
                // 500".
                message = ((HashMap<String, String>) singlehas.get("data")).get("price").replace("Total", "");
            } else if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("learn")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + ((HashMap<String, String>) singlehas.get("data")).get("name");
                key = "Quantity\nPeriod\n" + "Dates\n";
                // The six learn rows pair Quantity, Period, Dates, Time slot, Gender and Age Group
                // with ":1" and the matching fields.
                values = ":1\n:" + ((HashMap<String, String>) singlehas.get("data")).get("period") + "\n" + ":" + ((HashMap<String, String>) singlehas.get("data")).get("date") + "\n";
                key += "Time slot\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("slot") + "\n";
                key += "Gender\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("gender") + "\n";
                key += "Age Group\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("age_group") + "\n";
                message = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("amount");
            } else if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("tour")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + ((HashMap<String, String>) singlehas.get("data")).get("name").toUpperCase();
                // This is the fallback amount. entry_type "1" switches it to "amount" and "2" to
                // "amount_group".
                message = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("total");
                key = "Quantity\nDate\n";
                values = ":1\n:" + ((HashMap<String, String>) singlehas.get("data")).get("date") + "\n";

                key += "Gender\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("gender") + "\n";
                key += "Age Group\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("age_group") + "\n";


                if (((HashMap<String, String>) singlehas.get("data")).get("entry_type").equals("1")) {
                    message = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("amount");
                } else if (((HashMap<String, String>) singlehas.get("data")).get("entry_type").equals("2")) {
                    message = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("amount_group");
                }
            } else if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("cafe")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + ((HashMap<String, String>) singlehas.get("data")).get("name").toUpperCase();
                // With the ":" added below, a quantity of 2 displays as ":Qt:2".
                value = "Qt:" + ((HashMap<String, String>) singlehas.get("data")).get("quantity");
                message = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("total");
                key = "Quantity\n";
                values = ":" + value + "\n";

                // Cafe items in the cart get just two rows, Quantity and the unit price. There is
                // no token row here.
                key += "Price(1 qt)\n";
                values += ":Rs." + ((HashMap<String, String>) singlehas.get("data")).get("price") + "\n";

            }

            // Inside the bundle check, so a missing bundle leaves the dialog without a title.
            builder.setTitle(title);
        }

        // The view was handed to the builder earlier. Filling its TextViews now still shows,
        // because the dialog uses this same view.
        TextView tv1 = (TextView) v.findViewById(R.id.text1);
        TextView tv0 = (TextView) v.findViewById(R.id.text0);
        tv0.setText(key);
        tv1.setText(values);

        // The labels show only in the view's left column.
        builder.setPositiveButton("Close ", new CloseListener()).setNegativeButton("Total " + message, new TotalListener());

        return builder.create();
    }


}
