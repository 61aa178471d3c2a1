/*
 * Keeps one booking list at a time in content_main2, swapping it whenever the selected tab
 * changes.
 */
package com.fenbero.sportsatlantis;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The user's bookings under two tabs: Upcoming (the bookings fragment) and History (the history
 * fragment), each shown in content_main2.
 */
public class mybookings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybookings);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Upcoming"));
        tabs.addTab(tabs.newTab().setText("History"));
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not trigger a second swap.
        tabs.addOnTabSelectedListener(new TabSelectedListener());
        if (savedInstanceState == null) {
            show(new bookings());
        }
    }

    void show(Fragment fragment) {
        // Replaced without a back stack entry, so Back leaves the screen rather than stepping
        // between tabs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main2, fragment, fragment.getTag()).commit();
    }

    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        public void onTabSelected(TabLayout.Tab tab) {
            // Position 0 is Upcoming and any other position shows history; reselecting a tab does
            // nothing, so its list is not rebuilt.
            show(tab.getPosition() == 0 ? new bookings() : new history());
        }

        public void onTabUnselected(TabLayout.Tab tab) {
        }

        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
