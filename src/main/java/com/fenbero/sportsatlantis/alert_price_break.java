/*
 * Builds a details dialog from the "data" string in the fragment's arguments. When the text
 * contains a colon, it inflates a two-column layout and splits the text on "bdx" into entries.
 * Each entry's part before the first colon goes to the left column, and the rest goes to the right
 * one, so the rows line up line by line. Otherwise every "bdx" becomes a newline and the result is
 * shown as the dialog's plain message. Either form gets a Close button, and AlertDialog dismisses
 * itself after the click.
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

public class alert_price_break extends DialogFragment {

    /**
     * Its body is empty, so a click only triggers AlertDialog's default dismiss.
     */
    class CloseListener implements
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
        Bundle bundle = this.getArguments();
        String text=bundle.getString("data");

        // "key:value" pairs separated by "bdx" are shown in two columns, anything else as plain text
        if(text.contains(":"))
        {View v = inflater.inflate(R.layout.fragment_alert_fragment, null);
        builder.setView(v);


        String key = "" + "\n"+"";
        String value = "" + "\n"+"";

        if (bundle != null) {
            String data = bundle.getString("data");
            String[] datas = data.split("bdx");
            // Both columns start with one newline so their first rows stay level;
            // "Sport:Cricketbdxnote" gives key "\nSport\nnote\n" and value "\n:Cricket\n\n".
            key="\n";
            value="\n";
            for (String pair : datas) {
                String[] singlep = pair.split(":", 2);
                if(singlep.length>1){
                    key += singlep[0]+"\n";
                    // Everything after the first ':' is shown, so "Slot:06:00" displays ":06:00".
                    value +=":"+singlep[1]+"\n";
                }
                else {
                    // An empty right-hand line keeps the later values beside their labels.
                    key += singlep[0]+"\n";
                    value += "\n";
                }

            }



            builder.setTitle("Details");


        }


        // text0 gets the labels and text1 the values; both are set after the loop so they carry
        // every entry.
        TextView tv1 = (TextView) v.findViewById(R.id.text1);
        TextView tv0 = (TextView) v.findViewById(R.id.text0);
        tv0.setText(key);
        tv1.setText(value);

        builder.setPositiveButton("Close ",
                new CloseListener());}

        else {
            // For example, "Paidbdxthanks" becomes "Paid" and "thanks" on two lines.
            String textview= text.replaceAll("bdx","\n");
            // The dialog returned below comes from this same builder, so the title, message and
            // button set here carry over to it.
            builder.setTitle("Details").setMessage(textview)
                    .setCancelable(true)

                    .setPositiveButton("Close", new CloseListener())

                    .create();
        }


        return builder.create();
    }
}
