/*
 * Shows the user's recent notifications in a dialog list. Opening it clears the host activity's
 * unread badge, cancels all of this app's status-bar notifications, and stores "0" as
 * notify_count. It then starts GetNotifications, which posts the stored userid with count "five"
 * through httpostx and collects each element of the reply's "contacts" array as a string. Back on
 * the UI thread, the task fills the list through notifyadapter or shows a Snackbar. The task is
 * kept in a field so onDestroyView can cancel it and close its progress dialog.
 */
package com.fenbero.sportsatlantis;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class alertshownotification extends DialogFragment {

    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    ListView notifylist;
    /**
     * Holds the "userid" preference read in onCreateDialog, or null when none is stored. It is
     * sent as "userid".
     */
    String number;
    View view;
    /**
     * Created anew in every onCreateDialog, because an AsyncTask can be executed only once.
     */
    GetNotifications getnotifications;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

         view = inflater.inflate(R.layout.alertnotification, null);
        builder.setView(view);

        ((TextView) getActivity().findViewById(R.id.not_items)).setText("");
        ((TextView) getActivity().findViewById(R.id.not_items)).setBackgroundColor(Color.parseColor("#00FFFFFF"));
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancelAll();

        settings= PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit = settings.edit();

        // Stored as the string "0". apply() writes to disk in the background.
        prefedit.putString("notify_count", "0");
        prefedit.apply();
        notifylist = (ListView) view.findViewById(R.id.notifylist);
        number = settings.getString("userid", null);
        getnotifications = new GetNotifications();
        getnotifications.execute();
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a reply after the dialog is gone has no list to fill
        getnotifications.cancel(false);
        // cancel(false) lets a running request finish but routes it to onCancelled instead of
        // onPostExecute. The spinner would therefore never be dismissed there, so it is closed
        // here.
        getnotifications.progressDialog.dismiss();
    }


    private class GetNotifications extends AsyncTask<Void, Void, ArrayList<String>> {
        String datas,datetype,sporttype;
        String jsonStr;
        ProgressDialog progressDialog;
        JSONObject jsonObj;
        JSONArray names,contacts,contactsa;
        Integer showerror=1;
        /**
         * Filled on the background thread and returned as the result handed to onPostExecute.
         */
        ArrayList<String> notifyarray = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(getActivity());
            // Backing out of the spinner hides it, but the task keeps running.
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            httpostx sh = new httpostx();
            JSONObject params = new JSONObject();

            try {
                params.put("userid",number);
                params.put("count","five");
                String url = "https://www.app-backend.example/notify/get.php";
                jsonStr = sh.makeServiceCall(url,params);
                // responses shorter than 20 characters carry no notifications
                if (jsonStr != null) {
                    if (jsonStr.length() >= 20) {
                        System.out.println("alphapp"+jsonStr);
                        jsonObj = new JSONObject(jsonStr);



                        System.out.println("alphapp"+jsonObj.toString());
                        // getJSONArray throws when "contacts" is missing or not an array. The
                        // catch below then returns whatever was gathered.
                        contacts = jsonObj.getJSONArray("contacts");


                        for (int i = 0; i < contacts.length(); i++) {
                            // getString stores each element as text. Object elements become JSON
                            // strings that getItem parses again per row.
                            notifyarray.add(contacts.getString(i));
                        }
                    }
                }


            }

            catch(JSONException e){
                // After a parse error the list may be empty or partial. onPostExecute still judges
                // only the reply length, so it may set an empty list.
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }






            return notifyarray;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            JSONArray cformat = new JSONArray();
            super.onPostExecute(result);
            progressDialog.dismiss();
            /* Dismiss the progress dialog after receiving all contacts */


            if(jsonStr!=null && jsonStr.length()>=20){
                // The adapter keeps the result list itself, so one string per row is bound.
                notifylist.setAdapter(new notifyadapter(getActivity(), result));


            }

            else {

                // Reached when the reply is null or shorter than 20 characters. The
                // alertnotification layout must hold myCoordinatorLayout.
                Snackbar.make(((CoordinatorLayout) view.findViewById(R.id.myCoordinatorLayout)), "Kindly check your internet connection and retry", Snackbar.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Binds the notification strings to list_alert_notify rows, parsing each string again every
     * time its row is shown.
     */
    class notifyadapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;
        private FragmentActivity myContext;


        /**
         * The constructor replaces this empty list with the caller's list itself, not a copy.
         */
        private ArrayList<String> notifyarray = new ArrayList<>();
        ArrayList<String> list1 = new ArrayList<>();

        public notifyadapter(Context context, ArrayList<String> notifyarray) {
            layoutInflater=LayoutInflater.from(context);
            this.context=context;
            this.notifyarray = notifyarray;
        }


        public int getCount() {
            return notifyarray.size();
        }

        /**
         * Row ids are simply the positions.
         */
        public long getItemId(int position) {
            return position;
        }

        public String getItem(int position) {
            JSONObject row = new JSONObject();
            String text="";
            try {
                row = new JSONObject(notifyarray.get(position));
                // The text after the first "bdx" is shown, or the whole "notify" without one. The
                // prefix is the zero-based index: {"notify":"xbdxMatch today"} at position 0 gives
                // " 0. Match today". On a JSON error the row stays empty.
                String[] split = row.getString("notify").split("bdx", -1);
                text =" "+ Integer.toString(position)+". "+split[split.length > 1 ? 1 : 0];
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

            return text;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The ViewHolder saved as its
            // tag avoids repeating findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_alert_notify, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("position=" + position);
            holder.title.setText(getItem(position));

            return convertView;
        }



        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }


         /**
          * Caches the one title TextView of a row.
          */
         class ViewHolder {
            TextView title;
        }
    }


}
