/*
 * Sends a JSON POST in the background as soon as an instance is constructed. The constructor
 * stores the URL, parameters and context, then starts PostTask immediately. The task shows a
 * cancelable progress dialog and posts the parameters through httpostx. It then parses the reply
 * as a JSON object and, on the UI thread, dismisses the dialog and stores the result in output.
 * output stays null until that last step runs, and it stays null for good when the reply is null
 * or not valid JSON.
 */
package com.fenbero.sportsatlantis;

import static android.content.ContentValues.TAG;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class asyncreq {
    Context context;
    JSONObject dataParams;
    JSONObject output;
    String url;

    /**
     * Constructing starts the request. The context is used to create the progress dialog, so it
     * must be one that can show a dialog.
     */
    public asyncreq(String url, JSONObject dataParams, Context context) {
        this.url = url;
        this.dataParams = dataParams;
        this.context = context;

         new PostTask(this.url,this.dataParams,this.context).execute();


    }

    private class PostTask  extends AsyncTask<Void, Void, JSONObject> {
        String  url,jsonStr,status,reason,number;
         JSONObject postDataParams;
         Context context;
        ProgressDialog progressDialog;
        JSONObject jsonObj;

        private PostTask(String url, JSONObject postDataParams, Context context) {
            this.postDataParams = postDataParams;
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(context);
            // Backing out hides the spinner without stopping the request.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }


        @Override
        protected JSONObject doInBackground(Void... collection) {
            httpostx sh = new httpostx();



            try {

                postDataParams.putOpt("number", number);


            }
            catch (JSONException e){
                Log.e(TAG, "Json parsing error: " + e.getMessage());

            }

            Log.e("params",postDataParams.toString());
            System.out.println("success"+ url);
            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(url,postDataParams);
            // A null reply prints "failed" and leaves jsonObj null.
            if (jsonStr != null) {
                System.out.println("success"+jsonStr);
                try{
                    jsonObj = new JSONObject(jsonStr);
                }

                catch (JSONException e){
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }



            }
            else {
                System.out.println("failed");

            }

            // This is null when the reply was null or failed to parse, and onPostExecute passes
            // that on.
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            System.out.println("post"+result);

            // output is written on the UI thread only after the request ends, so reading it right
            // after construction gives null.
            output=result;

        }//end of on post executed code
    }



}
