/*
 * Dialog fragment confirming an item was added to the cart. Home starts MainActivity and finishes
 * the host; Cart swaps a cartdefault fragment into content_main2.
 */
package com.fenbero.sportsatlantis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

public class alert_learn_details extends DialogFragment{

	/**
	 * Returns the support AlertDialog type, which Java allows as a covariant override of
	 * onCreateDialog's Dialog return type.
	 */
	public AlertDialog onCreateDialog(Bundle savedinstancestate) {

        // Use the builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Successfully Added to Cart");
        builder.setMessage("").setPositiveButton("Go to Home",new HomeClickListener()).setNegativeButton("Go to Cart",new CartClickListener());


        return builder.create();
    }

	class HomeClickListener implements DialogInterface.OnClickListener {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            // Finishing the host after starting MainActivity means Back does not return to this
            // screen.
            getActivity().finish();
	    }
    }
	class CartClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
            Fragment fragment = new cartdefault();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces the current content fragment without adding a back-stack entry; getActivity
            // must still be non-null, i.e. the dialog must be attached.
            fragmentTransaction.replace(R.id.content_main2, fragment, "cartdefault");
            fragmentTransaction.commit();

        }
	}

}
