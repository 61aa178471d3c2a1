/*
 * Clears the stored cart when the success screen is created. The "cartdata" JSON is passed through
 * sharedpref.emptycart, which keeps only the header with count "0", and the result is written
 * back. The gotohome button then starts MainActivity.
 */
package com.fenbero.sportsatlantis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class success extends Fragment {

    View convertview;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    String number;
    sharedpref wrapper;


    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        convertview = inflater.inflate(R.layout.fragment_success, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        number = settings.getString("userid", null);
        prefedit = settings.edit();
        wrapper = new sharedpref();

        String procees = null;
        // A cart must already be stored: without "cartdata" the null string reaches emptycart,
        // Gson parses it to null, and the header lookup throws.
        procees = settings.getString("cartdata", null);
        System.out.println("proceesAAA"+procees);
        procees =wrapper.emptycart(procees);
        System.out.println("procees"+procees);
        prefedit.putString("cartdata", procees);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefedit.apply();
        Button backhome = (Button) convertview.findViewById(R.id.gotohome);
        backhome.setOnClickListener(new GoHomeClickListener());


        return convertview;
    }

    class GoHomeClickListener implements View.OnClickListener {

        public void onClick(View v) {
            startActivity(new Intent(getActivity(), MainActivity.class));

        }
    }
}
