package com.fenbero.sportsatlantis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Local sign-in: a name and a mobile number, no password and no server call. It logs the user in
 * and seeds an empty cart, then opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    EditText name, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        name = (EditText) findViewById(R.id.login_name);
        mobile = (EditText) findViewById(R.id.login_mobile);
        Button login = (Button) findViewById(R.id.login_button);
        login.setOnClickListener(new LoginClickListener());
    }

    class LoginClickListener implements View.OnClickListener {
        public void onClick(View v) {
            String username = name.getText().toString().trim();
            String userid = mobile.getText().toString().trim();
            if (username.isEmpty()) {
                name.setError("Enter your name");
                return;
            }
            if (userid.isEmpty()) {
                mobile.setError("Enter your mobile number");
                return;
            }
            // The empty cart in sharedpref's form: only the summary at key 0, with count "0"
            // and the user id, as deleteitem rebuilds it.
            HashMap<String, String> qt = new HashMap<>();
            qt.put("qt", "0");
            qt.put("userid", userid);
            HashMap<String, HashMap<String, String>> summary = new HashMap<>();
            summary.put("qt", qt);
            HashMap<Integer, HashMap<String, HashMap<String, String>>> cart = new HashMap<>();
            cart.put(0, summary);

            SharedPreferences.Editor prefedit = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
            prefedit.putString("userid", userid);
            prefedit.putString("username", username);
            // splash opens the home screen only for exactly "login".
            prefedit.putString("login_state", "login");
            prefedit.putString("cartdata", new sharedpref().hashtostring(cart));
            prefedit.commit();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }
}
