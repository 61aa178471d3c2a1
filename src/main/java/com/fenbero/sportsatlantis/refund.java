/*
 * Inflates the fragment_refund layout without attaching it to the container, because the fragment
 * manager attaches the returned view, and does no further setup.
 */
package com.fenbero.sportsatlantis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class refund extends Fragment {

    View convertview;

    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        convertview = inflater.inflate(R.layout.fragment_refund, container, false);


        return convertview;
    }
}
