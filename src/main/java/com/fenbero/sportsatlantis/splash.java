/*
 * Shows the splash layout for one second, then routes by the "login_state" preference: no value
 * opens LoginActivity, "login" opens MainActivity, and each path finishes the splash. Any other
 * value opens nothing and leaves the splash showing. The delayed runnable is dropped in onDestroy
 * so it cannot fire after the activity is gone.
 */
package com.fenbero.sportsatlantis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

public class splash extends Activity {
    Handler handler;
    SharedPreferences settings;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        handler = new Handler();
        // open the next screen after one second
         handler.postDelayed(new StartupRunnable(), 1000);
        

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // left before the second passed: open no next screen
        handler.removeCallbacksAndMessages(null);
    }

    class StartupRunnable implements Runnable {
        public void run() {
        String value = settings.getString("login_state", null);
            System.out.println("stater"+value);
        if(value == null)
        {
            Intent intent = new Intent(splash.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        else if(value.equals("login"))
        {
            // finish only marks the activity to close, so the startActivity call below still runs
            // from it.
            finish();
            Intent intent = new Intent(splash.this, MainActivity.class);
            startActivity(intent);
            
        }}

    }

}
