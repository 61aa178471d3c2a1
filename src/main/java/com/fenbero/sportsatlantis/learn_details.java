/*
 * Collects a person's name, age, phone, emergency contact and address, confirms them in a dialog
 * and stores the result in the "cartdata" preference. The fragment's arguments supply an image as
 * a byte array and a "subdata" map. The proceed button checks that all five fields are filled,
 * builds matching label and value columns and shows the confirm dialog. Confirm adds the fields to
 * subdata and caches the bitmap through CacheStore. It then passes the old cart string, the cache
 * result and the data map to sharedpref.processqtimage and stores what that returns. Two seconds
 * later the progress dialog gives way to an alertshow dialog.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class learn_details extends Fragment {
    JSONObject jsonObj;
    EditText name;
    EditText age;
    EditText phone;
    EditText emer_contact;
    EditText address;
    Bitmap bitmap;
    HashMap<String,HashMap<String,String>> hashdata=new HashMap<>();
    HashMap<String,String> subdata=new HashMap<>();
    Timestamp time;
    CoordinatorLayout myCoordinatorLayout;
    String jsonStr;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    JSONArray contacts;
    AlertDialog alpha_details;
    String finaldescription;
    ImageView top_profile_image;
    View headerView;
    String imgcacher;
    String imagematrix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_learn_details, container, false);
        Bundle arguments=getArguments();
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit= settings.edit();
        // The arguments must carry "bytearray", because reading its length throws when the key is
        // absent. decodeByteArray returns null for bytes it can't decode, and Confirm later caches
        // whatever bitmap results.
        byte[] bytarray=arguments.getByteArray("bytearray");
        bitmap= BitmapFactory.decodeByteArray(bytarray,0,bytarray.length);
        // The map from the arguments replaces the empty one built at the field. Any entries
        // already in it stay beside the five form values unless they use the same keys.
        subdata=(HashMap<String, String>) arguments.getSerializable("subdata");
        Button proceed=(Button)view.findViewById(R.id.button3);
        myCoordinatorLayout=(CoordinatorLayout)view.findViewById(R.id.myCoordinatorLayout);
        name=(EditText)view.findViewById(R.id.name);
        age=(EditText)view.findViewById(R.id.age);
        phone=(EditText)view.findViewById(R.id.phone);
        emer_contact=(EditText)view.findViewById(R.id.emer_contact);
        address=(EditText)view.findViewById(R.id.address);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only when all five fields hold at least one character. For example, an
                // empty age shows the "Please fill all fields" Snackbar instead. A single space
                // counts as text, since isEmpty does not trim.
                if(!(name.getText()).equals("")&&name.getText()!=null&&!(name.getText().toString()).isEmpty()  && !(age.getText()).equals("")&&age.getText()!=null&& !(age.getText().toString()).isEmpty() && !(phone.getText()).equals("")&&phone.getText()!=null&& !(phone.getText().toString()).isEmpty() && !(emer_contact.getText()).equals("")&&emer_contact.getText()!=null && !(emer_contact.getText().toString()).isEmpty() && !(address.getText()).equals("")&&address.getText()!=null && !(address.getText().toString()).isEmpty()){
                    // Only the values go here, one per line. Their order must match the label
                    // column set on labelsview, so each label lines up with its value.
                    String values=":"+name.getText().toString()+" \n "+
                            ":"+age.getText().toString()+" \n "+
                            ":"+phone.getText().toString()+" \n "+
                            ":"+emer_contact.getText().toString()+" \n "+
                            ":"+address.getText().toString();
                    LayoutInflater inflaterup = getActivity().getLayoutInflater();
                    View dialogLayoutup = inflaterup.inflate(R.layout.fragment_alert_fragment, null);
                    TextView valuesview = (TextView) dialogLayoutup.findViewById(R.id.text1);
                    TextView labelsview = (TextView) dialogLayoutup.findViewById(R.id.text0);
                    // The label order must stay in step with the value order built in values.
                    labelsview.setText("Name \n" +
                            "Age \n" +
                            "Phone \n" +
                            "Emergency contact \n" +
                            "Address");
                    valuesview.setText(values);
                    // The dialog can't be cancelled, so it closes only through Confirm or Cancel.
                    // It is kept in alpha_details so the Cancel listener can dismiss it.
                    alpha_details =new AlertDialog.Builder(getActivity()).setTitle("Confirm details")
                            .setMessage("Confirm details").setView(dialogLayoutup)
                            .setCancelable(false)
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();

                                    // put overwrites earlier values for the same keys, so
                                    // confirming twice leaves one set of values, the latest.
                                    subdata.put("age",age.getText().toString());
                                    subdata.put("phone",phone.getText().toString());
                                    subdata.put("emer_contact",emer_contact.getText().toString());
                                    subdata.put("address",address.getText().toString());
                                    subdata.put("name",name.getText().toString());
                                    // hashdata holds subdata itself under "data", so the map
                                    // handed on carries the values just written.
                                    hashdata.put("data", subdata);
                                    // The current time, as Timestamp text, is saveCacheFile's
                                    // first argument, so each confirm passes a different key
                                    // unless two happen in the same millisecond.
                                    time=new Timestamp(System.currentTimeMillis());
                                    CacheStore cacheStore=new CacheStore();
                                    String imgcacher=cacheStore.saveCacheFile(time.toString(),bitmap);
                                    // cartdata is null before anything has been stored.
                                    // processqtimage receives it as it is, and its return value
                                    // replaces the stored string whole.
                                    String cartdata= settings.getString("cartdata", null);
                                    String GSONout=new sharedpref().processqtimage(cartdata,imgcacher,hashdata);
                                    System.out.println("GSONout="+GSONout);
                                    prefedit= settings.edit();
                                    prefedit.putString("cartdata",GSONout);
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk later, so a read from the same SharedPreferences
                                    // right after sees the new cart.
                                    prefedit.apply();

                                    // The Handler is created on the main thread inside the click
                                    // callback, so the Runnable also runs there and can touch
                                    // dialogs and fragments.
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    // This runs 2 s after Confirm: a screen left or
                                                    // rotated meanwhile has taken its dialogs with it.
                                                    if (getActivity() == null) return;
                                                    progressDialog.dismiss();
                                                    alertshow alertshow1=new alertshow();
                                                    alertshow1.setCancelable(false);
                                                    // A screen sent to the background meanwhile shows
                                                    // the dialog when it comes back.
                                                    getActivity(). getSupportFragmentManager().beginTransaction().add(alertshow1, "content").commitAllowingStateLoss();
                                                }
                                            }, 2000);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alpha_details.dismiss();
                                }
                            }).create();
                    alpha_details.show();

                }else {
                    Snackbar snackbar1 = Snackbar.make(myCoordinatorLayout, "Please fill all fields", Snackbar.LENGTH_SHORT);
                    snackbar1.show();
                }
            }
        });

        return view;
    }

}
