/*
 * Shows the notifications stored for the user saved under "userid". onCreateView clears the app's
 * notifications from the system tray, sets the "notify_count" preference to "0", blanks the count
 * view in the host activity and starts GetNotifications. The task posts userid and count "all"
 * through httpostx and collects each element of the reply's "contacts" array as a string.
 * onPostExecute hands that list to notifyadapter, which shows one numbered line per entry.
 */
package com.fenbero.sportsatlantis;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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

public class notification extends Fragment {
    String number;
    ListView notifylist;
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    GetNotifications getnotifications;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        NotificationManager nMgr = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, before the list is fetched.
        nMgr.cancelAll();
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefedit = settings.edit();
        // Stored as the string "0", not an int, so readers must use getString.
        prefedit.putString("notify_count","0");
        prefedit.apply();
        notifylist=(ListView)view.findViewById(R.id.notifylist);
        // number is null when no userid is stored, and org.json then leaves "userid" out of the
        // request.
        number = settings.getString("userid", null);
        // Found through the activity, so the host layout must contain not_items. The colour's
        // alpha is 00, which makes the background transparent.
        TextView showCustom= (TextView)getActivity().findViewById(R.id.not_items);
        showCustom.setText("");
        showCustom.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        getnotifications = new GetNotifications();
        getnotifications.execute();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a reply after this has no list to fill, and its dialog goes with the screen
        getnotifications.cancel(false);
        // progressDialog was created in onPreExecute, which ran inside execute in onCreateView, so
        // it is already set here.
        getnotifications.progressDialog.dismiss();
    }
    class notifyadapter extends BaseAdapter {
        private FragmentActivity myContext;
        private ArrayList<String> notifyarray=new  ArrayList<String>();
        ArrayList<String> list1=new  ArrayList<String>();
        private Context context;
        private LayoutInflater layoutInflater;

        public notifyadapter(Context context, ArrayList<String> notifyarray) {
            layoutInflater = LayoutInflater.from(context);
            this.context = context;
            this.notifyarray = notifyarray;
        }
        public int getCount() {
            return notifyarray.size();
        }
        /**
         * Each entry is an object's JSON text with a "notify" value. The text after the first
         * "bdx" is shown with a zero-based index; for example "xbdxHello" at position 2 shows
         * " 2. Hello", "abdx" shows " 2. " and a value without "bdx" is shown whole.
         */
        public String getItem(int position) {
            String text="";
            JSONObject row =new JSONObject();
            try {
                row=new JSONObject(notifyarray.get(position));
                // The display text follows the "bdx" separator
                String split[]=row.getString("notify").split("bdx", -1);
                text= " "+Integer.toString(position)+". "+split[split.length > 1 ? 1 : 0];
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return text;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder holder;
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_notify, null);
                holder = new ViewHolder();
                holder.title=(TextView)convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }else  {
                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("position="+position);
            holder.title.setText(getItem(position));
            return convertView;
        }
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
        }
        class ViewHolder {
            TextView title;
        }
    }
//for async task get notifications

    private class GetNotifications extends AsyncTask<Void, Void, ArrayList<String>> {
         JSONObject jsonObj;
         String jsonStr;
         String sporttype;
         String datetype;
        Integer showerror=1;
        String datas;
        JSONArray contacts;
        JSONArray contactsa;
        ArrayList<String> notifyarray=new ArrayList<String>();
        ProgressDialog progressDialog;
        JSONArray names;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            httpostx sh = new httpostx();
            JSONObject params = new JSONObject();
            try{
                params.put("userid",number);
                params.put("count","all");
                jsonStr = sh.makeServiceCall("https://api.booking-service.example/notify/get.php",params);
                // Replies under 20 characters are treated as holding no list and are not parsed.
                // onPostExecute repeats this test to decide whether to set an adapter.
                if (jsonStr != null && jsonStr.length()>=20) {
                    System.out.println("alphapp"+jsonStr);
                    jsonObj = new JSONObject(jsonStr);
                    System.out.println("alphapp"+jsonObj.toString());
                    contacts = jsonObj.getJSONArray("contacts");
                    for (int i = 0; i < contacts.length(); i++) {
                        // getString turns each element into text, so an object element becomes its
                        // JSON text, which getItem parses again. A JSONException partway through
                        // keeps the entries already added.
                        notifyarray.add(contacts.getString(i));
                    }
                }
            }catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }
            return notifyarray;
        }
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            JSONArray results=new JSONArray();
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A reply that passes the length test but fails to parse still sets an adapter, with
            // whatever entries were collected, possibly none.
            if (jsonStr != null  && jsonStr.length()>=20) {
                notifyadapter adapter = new notifyadapter(getActivity(), result);
                notifylist.setAdapter(adapter);
            }
        }
    }
}
