/*
 * Runs HTTP calls in the background and leaves each reply's text in the field resultoutput. The
 * constructor at once starts a GET of the given URL through HttpGetRequest, which reads the whole
 * body off the UI thread and stores it in onPostExecute. Until that runs, resultoutput stays null,
 * so callers must not read it straight after construction. HttpPostRequest instead posts
 * postDataParams to the same url through httpostx behind a progress dialog, and stores its reply
 * the same way.
 */
package com.fenbero.sportsatlantis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class httprequests {
    Context context;
     Class resultType;
     Object resultclass;
     String url;
    String resultoutput;
    /**
     * Starts as an empty object, and that is what HttpPostRequest posts.
     */
    JSONObject postDataParams = new JSONObject();


    /**
     * The GET request starts before the result type and result object are stored.
     */
    public httprequests(Context context, String url, JSONObject assumedparams, Class resulttype, Object resultclass){
        this.context=context;
        this.url=url;
HttpGetRequest getRequest =new HttpGetRequest();
        getRequest.execute(url);
        this.resultclass=resultclass;
        this.resultType=resulttype;
    }




    public class HttpGetRequest extends AsyncTask<String, Void, String> {

        public static final String REQUEST_METHOD = "GET";
        /**
         * Both timeouts are in milliseconds, 15 seconds each for reading and for connecting.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;
        @Override
        protected String doInBackground(String... params) {
            // Only the first URL passed to execute is fetched.
            String stringUrl = params[0];
            String result;
            String inputLine;
            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Connect to our url
                connection.connect();
                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while((inputLine = reader.readLine()) != null){
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            }
            catch(IOException e){
                // Connection failures, timeouts and error statuses all end here, since
                // getInputStream throws for 4xx and 5xx replies; the result is then null.
                e.printStackTrace();
                result = null;
            }
            return result;
        }
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // Runs on the UI thread after the request, the point at which resultoutput holds the
            // reply or null.
            resultoutput=result;
        }
    }



    /**
     * Sends postDataParams to url through httpostx and keeps the raw reply text; it does not parse
     * JSON.
     */
    private class HttpPostRequest extends AsyncTask<Void, Void, String> {
        String jsonStr;
        JSONObject jsonObj;
        JSONArray contactsa;
        JSONArray names;
        HashMap contacts;
        Integer showerror = 1;
        String datetype;
        String sporttype;
        String datas;
        ProgressDialog progressDialog;

        String add_mob;
        String emailid;
        String Name;
        String address;
        String main_width;
        String matrixserver;
        String imagematrixmobile;
        String pathimg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            httpostx http2post = new httpostx();
            jsonStr = http2post.makeServiceCall(url, postDataParams);
            System.out.println("inside new" + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Dismiss the progress dialog
            progressDialog.dismiss();
            // The dialog is closed before the reply is stored, and a null reply is stored as is.
            resultoutput=result;
        }
    }

}
