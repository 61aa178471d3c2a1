/*
 * Shows the fragment_failed layout with one button that opens MainActivity, starting it from the
 * hosting activity. The inflated view is kept in rootView and returned to the fragment manager.
 */
package com.fenbero.sportsatlantis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class failed extends Fragment  {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // get rootview for fragment_failed
        rootView = inflater.inflate(
                R.layout.fragment_failed, container, false);
        Button button=(Button) rootView.findViewById(R.id.gotohome);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity from the hosting activity and leaves that activity running.
                startActivity(new Intent(getActivity(),MainActivity.class));
            }
        });

        return rootView;
    }

}
