/*
 * Shows the cart total saved in preferences and places a booking for it in two background steps.
 * The first is an optional coupon check: a five-character code is posted, and on success it lowers
 * the total. The second places the booking, but first asks for an email when the stored one is
 * missing or too short. The two tasks share state through the fragment fields coupon_number and
 * net_amount: a coupon counts only if its check finished before checkout was pressed. After a
 * successful booking, a zero net amount opens the success screen in place of this fragment; any
 * other amount starts the payment activity.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class cartfragment extends Fragment {
    Button checkout,validate;
    View convertView;
    EditText email_new;
    String number;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    boolean valid;
    sharedpref wrapper;
    EditText coupon;
    /**
     * Starts as the stored total and is lowered only when a coupon is accepted; PlaceBooking reads
     * it to choose between the success screen and payment.
     */
    Integer net_amount;
    String totalamount;
    TextView totalamounttext;
    /**
     * "no" marks that no coupon is applied; check_coupon replaces it with the accepted code, and
     * PlaceBooking picks its request shape from it.
     */
    String coupon_number="no";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        convertView= inflater.inflate(R.layout.fragment_cartfragment, container, false);
        checkout=(Button) convertView.findViewById(R.id.checkout);
        email_new=(EditText) convertView.findViewById(R.id.new_email);
        settings= PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit=settings.edit();
        // An email counts as missing when it is null or five characters or fewer, so the entry
        // form is made visible.
        if(settings.getString("email",null)==null||settings.getString("email",null).length()<=5){
            LinearLayout list_email=(LinearLayout) convertView.findViewById(R.id.email_new_form);
             list_email.setVisibility(View.VISIBLE);
        }
        number=settings.getString("userid",null);
        totalamount=settings.getString("totalamount",null);
        // The stored total must be a decimal integer string, e.g. "1200" gives 1200;
        // Integer.parseInt throws NumberFormatException on null or non-numeric text.
        net_amount=Integer.parseInt(settings.getString("totalamount",null));
        coupon=(EditText) convertView.findViewById(R.id.coupon);
        validate=(Button) convertView.findViewById(R.id.validate);
        totalamounttext=(TextView) convertView.findViewById(R.id.totalamounttext);
        totalamounttext.setText("Total Rs."+totalamount);
        System.out.println("number=="+number);
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated at click time, so once a valid email has been saved, later
                // clicks skip the form.
                if(settings.getString("email",null)==null||settings.getString("email",null).length()<=5) {
                    valid=isValidEmail(email_new.getText().toString());
                    System.out.println("email is=="+valid);
                    if(valid) {
                        // Saved before the task starts because PlaceBooking reads the email back
                        // from settings; apply updates the in-memory preferences at once, so the
                        // background read sees it.
                        prefedit.putString("email", email_new.getText().toString());
                        prefedit.apply();
                        new PlaceBooking().execute();
                    }
                    else{
                        email_new.setError("Kindly enter your email address");
                    }
                }
                else{
                    new PlaceBooking().execute();
                }
            }

        });
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here: "AB12" is rejected without a request, while
                // "AB123" is sent to the server.
                if(coupon.getText().toString().length()!=5){
                    coupon.setError("invalid coupon number!");
                }else{
                    new check_coupon().execute();
                }
            }
        });
        return convertView;
    }
    private static boolean isValidEmail(String email) {
        // TextUtils.isEmpty is true for null or "", so those return false before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Posts the cart, email, user id and any accepted coupon, then routes the user by the reply;
     * the reply is kept in jsonStr so it can be handed to the payment screen.
     */
    private class PlaceBooking extends AsyncTask<Void, Void, JSONArray> {
        // contacts JSONArray
        JSONArray contacts = null;

        String jsonStr;
        String datas,datetype;
        ProgressDialog progressDialog;
        Integer showerror=1;
        JSONObject jsonObj;
        JSONArray names;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        protected JSONArray doInBackground(Void... arg0) {
            // Creating service handler class instance

            httpostx sh = new httpostx();
            JSONObject json= new JSONObject();

            // Making a request to url and getting response
            String cart_data = settings.getString("cartdata",null);
                      // Created here and assigned to the fragment field, so EmptyCartListener
                      // below can use it only after this task has run.
                      wrapper=new sharedpref();

            try {
                // The coupon form of the request is used only after check_coupon has accepted a
                // code; otherwise the plain user-id form is sent.
                if (coupon_number.equals("no")) {
                    json.put("data", new JSONObject(wrapper.adduserid(wrapper.addemailid(cart_data, settings.getString("email", null)), number)));
                } else {
                    json.put("data", new JSONObject(wrapper.adduserid_coupon(wrapper.addemailid(cart_data, settings.getString("email", null)), number,coupon_number)));
                }
            } catch (org.json.JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());

            }
            Log.e("params", json.toString());

            jsonStr = sh.makeServiceCall("https://www.app-backend.example/bookings/new.php", json);


            if (jsonStr != null) {
                    if(jsonStr.length()<10){
                        showerror=2;
                    }
                    try {
                        // If parsing fails, jsonObj stays null and onPostExecute shows the
                        // connection message.
                        jsonObj = new JSONObject(jsonStr);
                     } catch (final org.json.JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());

                }

            } else {
                showerror=2;
            }

            return contacts;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            progressDialog.dismiss();
            // The reply must parse and serialize to more than 35 characters; if not, the snackbar
            // is shown, and a status other than "success" shows nothing.
            if(jsonObj!=null&&jsonObj.toString().length()>35) {
                try {
                    if (jsonObj.getString("status").equals("success")) {
                        // Zero means a coupon covered the whole total, e.g. total 500 with a 500
                        // coupon; any other amount sends the raw reply string to payment as
                        // "checksumdata".
                        if(net_amount==0){
                            success fragment1 = new success();
                            android.support.v4.app.FragmentManager fragmentManager2 = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                            fragmentTransaction2.replace(R.id.content_main2,
                                    fragment1, fragment1.getTag());
                            fragmentTransaction2.addToBackStack("1").commit();

                        }
                        else {
                            Intent intent = new Intent(getActivity(), payment.class);
                            intent.putExtra("checksumdata", jsonStr);
                            startActivity(intent);
                        }
                    }


                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }


            }else{
                final Snackbar snackbar= Snackbar.make((CoordinatorLayout) convertView.findViewById(R.id.myCoordinatorLayout), "Kindly check your internet connection and retry", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }


        }
        /**
         * Replaces the stored cart with what wrapper.emptycart returns for it, then starts
         * MainActivity and finishes the current activity.
         */
        class EmptyCartListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cartdata= settings.getString("cartdata",null);
                System.out.println("proceesAAA"+cartdata);
                String proeces=wrapper.emptycart(cartdata);
                System.out.println("procees"+proeces);
                SharedPreferences.Editor prefeditor = settings.edit();
                prefeditor.putString("cartdata", proeces);
                prefeditor.apply();
                Intent intent=new Intent(getActivity(),MainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        }
    }
    private class check_coupon extends AsyncTask<Void, Void, String> {
        // contacts JSONArray
        JSONArray contacts = null;

        String jsonStr,code;
        String datas,datetype;
        ProgressDialog progressDialog;
        Integer showerror=1;
        JSONObject jsonObj;
        JSONArray names;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
            // the code checked, kept as it is sent, whatever the field holds when the reply comes
            code=coupon.getText().toString();
        }
        protected String doInBackground(Void... arg0) {
            // Creating service handler class instance

            httpostx sh = new httpostx();
            JSONObject json= new JSONObject();

            // Making a request to url and getting response
            wrapper=new sharedpref();
           try {
                // The code was captured on the UI thread in onPreExecute, so edits made while the
                // request runs do not change what is sent.
                json.put("coupon", code);
                json.put("number",number);
               } catch (org.json.JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
            Log.e("params", json.toString());
            jsonStr = sh.makeServiceCall("https://www.app-backend.example/bookings/coupon.php", json);

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            progressDialog.dismiss();
            // Replies of 15 characters or fewer, including null, are treated as a connection
            // failure.
            if(result!=null&&result.length()>15) {
                try {
                     jsonObj = new JSONObject(result);
                    if (jsonObj.getString("status").equals("success")) {
                        // The discount must not exceed the total: for a total of 1200, an amount
                        // of 200 gives 1000 and is accepted, 1200 gives 0 and is accepted, and
                        // 1500 gives -300 and is rejected.
                        if(Integer.parseInt(totalamount)-Integer.parseInt(jsonObj.getString("amount"))>=0) {
                            totalamounttext.setText("Coupon of Rs." + jsonObj.getString("amount") + " applied" + "\nTotal Rs." + (Integer.parseInt(totalamount) - Integer.parseInt(jsonObj.getString("amount"))));
                            // Each discount is taken from the original totalamount, so a second
                            // accepted coupon replaces the first: with total 1200, coupon A of 200
                            // and then B of 300 leave 900, not 700.
                            coupon_number=code;
                            net_amount=(Integer.parseInt(totalamount) - Integer.parseInt(jsonObj.getString("amount")));
                        }else{
                            coupon.setError("COUPON Value cannot be more than total Amount!");
                        }
                    }
                    else{
                        coupon.setError("INVALID COUPON!");
                    }

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }


            }else{
                // The cast needs the layout to have a CoordinatorLayout with id
                // myCoordinatorLayout for the snackbar to attach to.
                final Snackbar snackbar= Snackbar.make((CoordinatorLayout) convertView.findViewById(R.id.myCoordinatorLayout), "Kindly check your internet connection and retry", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }


        }
    }
}
