package com.fenbero.sportsatlantis;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles instance-ID token refreshes. With a stored "userid" the token is sent to the server;
 * otherwise, or when the server does not take it, it is saved under "token".
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;
    String number;
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("Refreshed token: ==========" + refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        prefedit = settings.edit();
        number = settings.getString("userid", null);
        // without a user id the token is kept until it can be sent
        if (number == null) {
            prefedit.putString("token", refreshedToken);
            prefedit.apply();
        } else {
            System.out.println("number number: ==========" + number);

            sendRegistrationToServer(refreshedToken);
        }

    }

    private void sendRegistrationToServer(String token) {
        SendToken servercomm = new SendToken(token);
        servercomm.execute();
    }

    private class SendToken extends AsyncTask<Void, Void, String> {
        String token;
        String jsonStr;

        public SendToken(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Creating service handler class instance
            httpostx sh = new httpostx();
            JSONObject postData = new JSONObject();

            // Making a request to url and getting response
            try {

                // number is set in onTokenRefresh before the task starts, so the background thread
                // reads that value.
                postData.put("userid", number);
                postData.put("token", token);
                System.out.println("start");
                jsonStr = sh.makeServiceCall("https://www.sportsatlantis.in/users/fcmtoken.php", postData);
            } catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Responses shorter than 5 characters are skipped. jsonStr is the same string
                // passed in as result.
                if (jsonStr != null && jsonStr.length() >= 5) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A missing "status" throws JSONException, which is only logged below.
                    if (jsonObj.getString("status").equals("success")) {
                        return;
                    }
                }
            } catch (JSONException e) {
                Log.e("ContentValues", "Json parsing error: " + e.getMessage());

            }
            prefedit.putString("token", token);
            prefedit.apply();
        }
    }
}
