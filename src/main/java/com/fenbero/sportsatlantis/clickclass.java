package com.fenbero.sportsatlantis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inflater and container must be set before the first click, or onClick fails on null.
 */
public class clickclass implements View.OnClickListener {
    ArrayList<HashMap<String, String>> contactList;
    LayoutInflater inflater;
    View rootView;
    ViewGroup container;
    private ListView listView;

    @Override
    public void onClick(View view) {
        System.out.println("ArrayList Of Values :");
        // Each click inflates a fresh, unattached view; the list hidden is the one on screen, in
        // the container.
        rootView = inflater.inflate(R.layout.notification_template_lines_media, container, false);
        listView = (ListView) container.findViewById(R.id.image_view_crop);
        listView.setVisibility(View.GONE);
    }
}
