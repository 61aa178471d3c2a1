/*
 * Sends one JSON POST per call on the calling thread and reads the whole reply as text.
 */
package com.fenbero.sportsatlantis;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON object to a url and returns the response body, or null if the request fails.
 * Called from background threads only.
 */
public class httpostx {
    /**
     * Both limits are in milliseconds, so a stalled connect or read gives up after 15 seconds.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 15000;

    public String makeServiceCall(String reqUrl, JSONObject params) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // setDoOutput lets the request carry a body; getOutputStream is the point where the
            // connection is actually opened.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(params.toString().getBytes("UTF-8"));
            os.close();
            // For an error status (400 and above) getInputStream throws an IOException, so the
            // caller receives null rather than the error body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are normalised to '\n' and one is added after the last line, so "{}"
                // comes back as "{}\n"; an empty body gives "".
                sb.append(line).append('\n');
            }
            reader.close();
            response = sb.toString();
        } catch (IOException e) {
            Log.e("httpostx", "Request failed: " + e.getMessage());
        }
        return response;
    }
}
