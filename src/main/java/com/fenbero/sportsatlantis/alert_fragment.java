/*
 * Fragment that only inflates fragment_cartdefault, without attaching it, and shows it.
 */
package com.fenbero.sportsatlantis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class alert_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cartdefault, container, false);

        return rootView;
    }
}
