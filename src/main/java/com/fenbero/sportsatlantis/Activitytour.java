package com.fenbero.sportsatlantis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * Hosts learn_details for the tour row TabFragment3 passes in, after the user picks the entry
 * type: Individual (entry_type "1", priced by "amount") or Team ("2", priced by "amount_group").
 */
public class Activitytour extends AppCompatActivity {
    HashMap<String, String> subdata;
    LinearLayout entry_choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        subdata = Activitylearn.readrow(this, "tour");
        entry_choice = (LinearLayout) findViewById(R.id.entry_choice);
        Button individual = (Button) findViewById(R.id.individual);
        Button team = (Button) findViewById(R.id.team);
        individual.setText("Individual Rs." + subdata.get("amount"));
        team.setText("Team Rs." + subdata.get("amount_group"));
        individual.setOnClickListener(new EntryClickListener("1"));
        team.setOnClickListener(new EntryClickListener("2"));
        // A team entry is priced by amount_group: without it the cart could not total the item.
        if (subdata.get("amount_group") == null) {
            team.setVisibility(View.GONE);
        }
        // Once chosen (the details or cart are restored in content_main2) the choice stays hidden.
        if (getSupportFragmentManager().findFragmentById(R.id.content_main2) != null) {
            entry_choice.setVisibility(View.GONE);
        }
    }

    class EntryClickListener implements View.OnClickListener {
        String entry_type;

        EntryClickListener(String entry_type) {
            this.entry_type = entry_type;
        }

        public void onClick(View v) {
            subdata.put("entry_type", entry_type);
            entry_choice.setVisibility(View.GONE);
            Activitylearn.showdetails(Activitytour.this, subdata);
        }
    }
}
