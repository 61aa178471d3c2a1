/*
 * Posts a payment request to the gateway inside a WebView and shows the outcome as a fragment.
 * Order fields come from the JSON string in the "checksumdata" intent extra, and the phone and
 * email come from default preferences. They are joined into a form body and sent with postUrl.
 * When the callback page finishes loading, injected JavaScript reads its status_transaction field
 * and passes it to processHTML through the "HTMLOUT" bridge, which shows the success or failed
 * fragment.
 */
package com.fenbero.sportsatlantis;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class payment extends AppCompatActivity {
    SharedPreferences settings;
    SharedPreferences.Editor prefedit;

    WebView webView;
    String url = "https://securegw.paytm.in/theia/processTransaction";
    String paymentData, postData;

    /**
     * Only CHECKSUMHASH starts as an empty string; the other three are null until parsing sets
     * them.
     */
    String ORDER_ID, CUST_ID, TXN_AMOUNT, CHECKSUMHASH = "";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        prefedit = settings.edit();

        webView = (WebView) findViewById(R.id.payment);
        paymentData = getIntent().getStringExtra("checksumdata");
        try {
            JSONObject jsonObject = new JSONObject(paymentData);
            // getString throws JSONException on a missing key, so the fields after it keep their
            // earlier values and the body is still built and posted.
            ORDER_ID = jsonObject.getString("ORDER_ID");
            CUST_ID = jsonObject.getString("CUST_ID");
            TXN_AMOUNT = jsonObject.getString("TXN_AMOUNT");
            CHECKSUMHASH = jsonObject.getString("CHECKSUMHASH");
            System.out.println("checksum length is=" + CHECKSUMHASH.length());
        } catch (JSONException e) {
            Log.e("ContentValues", "Json parsing error: " + e.getMessage());
        }
        try {
            // Only the hash is URL-encoded, so characters such as '+', '=' or '&' in it survive
            // form decoding instead of becoming a space or a separator.
            CHECKSUMHASH = URLEncoder.encode(CHECKSUMHASH, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CHECKSUMHASH = "";
            Log.e("Yourapp", "UnsupportedEncodingException");
        }

        // A preference that is not set is joined in as the text "null", since string concatenation
        // renders a null reference that way.
        postData = "ORDER_ID=" + ORDER_ID +  "&CUST_ID=" + CUST_ID + "&MOBILE_NO=" + settings.getString("userid", null) + "&EMAIL=" + settings.getString("email", null) + "&MID=YOUR_MERCHANT_ID&WEBSITE=WEB_PROD&CALLBACK_URL=https%3A%2F%2Fshop.example%2Fpaytm%2Fcallback.php&INDUSTRY_TYPE_ID=ECommerce&CHANNEL_ID=WEB&TXN_AMOUNT=" + TXN_AMOUNT + "&CHECKSUMHASH=" + CHECKSUMHASH  ;
        System.out.println(postData);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // Page JavaScript reaches this object as window.HTMLOUT, and only methods marked
        // @JavascriptInterface can be called from there.
        webView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void processHTML(String html)
            {

                System.out.println("result is" + html);

                // Both "success" and "incomplete" show the success fragment; any other status
                // shows failed. Each fragment replaces the content_main2 container and is added to
                // the back stack.
                if (html.equals("success") || html.equals("incomplete")) {
                    success newFragment = new success();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_main2, newFragment, newFragment.getTag()).addToBackStack("1").commit();
                } else {
                    failed newFragment = new failed();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_main2, newFragment, newFragment.getTag()).addToBackStack("2").commit();

                }


            }
        }, "HTMLOUT");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // read the transaction status from the callback page
                if("https://shop.example/paytm/callback.php".equals(url)){
                    view.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementById('status_transaction').value);");
                    System.out.println("yes url is here");

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String checkurl) {
                return false;
            }
        });

        webView.postUrl(url, postData.getBytes());

    }
}
