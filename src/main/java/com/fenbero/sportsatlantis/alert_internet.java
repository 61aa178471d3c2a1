/*
 * Dialog fragment that asks the user to check their connection. Its one button starts MainActivity
 * and finishes the host activity.
 */
package com.fenbero.sportsatlantis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class alert_internet extends DialogFragment{

	public Dialog onCreateDialog(Bundle savedinstancestate) {

        // Use the builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title carries the whole message; the body is set to an empty string.
        builder.setTitle("Kindly check your internet connection and try again!");
        builder.setMessage("").setPositiveButton("Go to Home",new HomeClickListener());
        return builder.create();
    }

	class HomeClickListener implements DialogInterface.OnClickListener {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
            // Finishing the host after starting MainActivity takes it off the back stack, so Back
            // does not return here.
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
	    }
    }
	class CartClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
            // Puts a new cartdefault in content_main2 with tag "cartdefault" and no back-stack
            // entry; the host activity must contain that container.
            Fragment fragment = new cartdefault();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main2, fragment, "cartdefault");
            fragmentTransaction.commit();
		}
	}
}
