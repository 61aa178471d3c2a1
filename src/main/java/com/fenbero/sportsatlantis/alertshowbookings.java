/*
 * Shows one saved booking in a two-column dialog. The arguments hold a serialized string under
 * "data" and an index under "position". sharedpref.stringtohash gives back a map from integer to
 * per-entry maps, and the entry at that position supplies a "data" map of string fields. Its
 * "booktype" picks the rows, and key and values grow in step so each label sits beside its value.
 * The computed amount becomes the negative button's label, and both buttons' listeners are empty,
 * so either one only closes the dialog.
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

public class alertshowbookings extends DialogFragment {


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
        System.out.println("yes!!!!!!!!!!!!!!");
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.fragment_alert_fragment, null);
        builder.setView(v);

        Bundle bundle = this.getArguments();


        String title = "";
        String value = "";
        // Both columns default to a single blank line. If the bundle is null or booktype matches
        // no branch, the dialog keeps these, and the button reads just "Total ".
        String key = "" + "\n" + "";
        String values = "" + "\n" + "";
        String totals = "";


        if (bundle != null) {
            String data = bundle.getString("data");
            HashMap<Integer, HashMap<String, Object>> trydata = new sharedpref().stringtohash(data);
            // Bundle.getInt returns 0 when "position" is absent. The int is boxed to an Integer,
            // so it matches the map's keys.
            HashMap<String, Object> singlehas = trydata.get(bundle.getInt("position"));


            // Every branch reads the same "data" map by casting. A booktype other than the four
            // handled leaves title as "".
            if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("book")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + "Facility - " + ((HashMap<String, String>) singlehas.get("data")).get("sport");
                // Facility rows open with Quantity, Dates and a blank line on the left, against
                // ":1", ":date" and a blank line on the right.
                values = ":1\n:" + ((HashMap<String, String>) singlehas.get("data")).get("date") + "\n";
                key = "Quantity\nDates\n" + "\n";
                values += "\n";


                // Each slot adds a blank line, then "Time slot" beside the map key, then indented
                // "Facilities" beside its value. An entry "06:00-07:00"→"Court 1" shows
                // ":06:00-07:00" over ":Court 1". HashMap iteration order follows neither
                // insertion nor time.
                for (Map.Entry<String, String> parentPair : ((HashMap<String, String>) singlehas.get("timeslots")).entrySet()) {
                    key += "\nTime slot " + "\n";
                    values += "\n" + ":" + parentPair.getKey() + "\n";
                    key += "      Facilities\n";
                    values += ":" + parentPair.getValue() + "\n";
                    System.out.println("parentPair.getKey() :   " + parentPair.getKey() + " parentPair.getValue()  :  " + parentPair.getValue());
                }
                // The word "Total" is stripped because the button label already begins with "Total
                // ". A price of "Total 500" becomes " 500".
                totals = ((HashMap<String, String>) singlehas.get("data")).get("price").replace("Total", "");
            } else if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("learn")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + ((HashMap<String, String>) singlehas.get("data")).get("name");
                key = "Quantity\nPeriod\n" + "Dates\n";
                // Together with the lines below this builds six rows: Quantity (always 1), Period,
                // Dates, Time slot, Gender and Age Group.
                values = ":1\n:" + ((HashMap<String, String>) singlehas.get("data")).get("period") + "\n" + ":" + ((HashMap<String, String>) singlehas.get("data")).get("date") + "\n";
                key += "Time slot\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("slot") + "\n";
                key += "Gender\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("gender") + "\n";
                key += "Age Group\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("age_group") + "\n";
                // Coaching totals come from "amount" with an "Rs." prefix.
                totals = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("amount");
            } else if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("tour")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + ((HashMap<String, String>) singlehas.get("data")).get("name").toUpperCase();
                // This "total" value holds only when entry_type is neither "1" nor "2". Those two
                // replace it with "amount" or "amount_group".
                totals = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("total");
                key = "Quantity\nDate\n";
                values = ":1\n:" + ((HashMap<String, String>) singlehas.get("data")).get("date") + "\n";

                key += "Gender\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("gender") + "\n";
                key += "Age Group\n";
                values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("age_group") + "\n";


                if (((HashMap<String, String>) singlehas.get("data")).get("entry_type").equals("1")) {
                    totals = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("amount");
                } else if (((HashMap<String, String>) singlehas.get("data")).get("entry_type").equals("2")) {
                    totals = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("amount_group");
                }
            } else if (((HashMap<String, String>) singlehas.get("data")).get("booktype").equals("cafe")) {
                title = ((HashMap<String, String>) singlehas.get("data")).get("bookingid") + " - " + ((HashMap<String, String>) singlehas.get("data")).get("name").toUpperCase();
                // Quantity is shown doubled-prefixed, so a quantity of 3 appears as ":Qt:3".
                value = "Qt:" + ((HashMap<String, String>) singlehas.get("data")).get("quantity");
                totals = "Rs." + ((HashMap<String, String>) singlehas.get("data")).get("total");
                key = "Quantity\n";
                values = ":" + value + "\n";

                // A token equal to "expired" adds no row. Any other token gets a Token row between
                // Quantity and the unit price.
                if (((HashMap<String, String>) singlehas.get("data")).get("token").equals("expired")) {

                } else {
                    key += "Token\n";
                    values += ":" + ((HashMap<String, String>) singlehas.get("data")).get("token") + "\n";
                }
                key += "Price(1 qt)\n";
                values += ":Rs." + ((HashMap<String, String>) singlehas.get("data")).get("price") + "\n";

            }

            builder.setTitle(title);
        }

        TextView tv1 = (TextView) v.findViewById(R.id.text1);
        TextView tv0 = (TextView) v.findViewById(R.id.text0);
        tv0.setText(key);
        tv1.setText(values);


        // Tapping either button dismisses the dialog. With totals "Rs.750" the negative button
        // reads "Total Rs.750".
        builder.setPositiveButton("Close ", new CloseListener()).setNegativeButton("Total " + totals, new TotalListener());


        return builder.create();
    }


}
