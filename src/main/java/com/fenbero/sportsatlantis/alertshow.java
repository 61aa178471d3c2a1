/*
 * Confirms an add-to-cart with two exits. "Go to Home" starts MainActivity and finishes the
 * current activity. "Go to Cart" swaps the host activity's content_main2 container for a new
 * cartdefault fragment. The message is an empty string, so only the title and the two buttons
 * show.
 */
package com.fenbero.sportsatlantis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

public class alertshow extends DialogFragment {



    class GoHomeListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent Intent=new Intent(getActivity(), MainActivity.class);
            startActivity(Intent);
            // Finishing the current activity takes it off the back stack, so Back from the home
            // screen does not return here.
            getActivity().finish();

        }
    }

    class GoCartListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            Fragment mFragment = new cartdefault();
            FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            // The host activity needs a view with id content_main2. The replacement is tagged
            // "cartdefault" and is not added to the back stack.
            mFragmentTransaction.replace(R.id.content_main2, mFragment, "cartdefault").commit();


        }
    }
    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

// Set Alert Title
        builder.setTitle("Successfully Added to Cart");


        String message="";
        // Setting Dialog Message
        builder.setMessage(message);

        // Setting OK Button
        builder.setPositiveButton("Go to Home",
                new GoHomeListener()).setNegativeButton("Go to Cart",
                new GoCartListener());

        return builder.create();
    }




}
