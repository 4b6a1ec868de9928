/*
 * Reads the token and the active flag from NSharedPreferences and starts exactly one of Login,
 * VerifyPhone or Home through startActivityWithFinished.
 */
package com.example.dell.joacdemy.fundamental;

import android.os.Bundle;

import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.login.Login;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.verify.VerifyPhone;

/**
 * Launcher: routes by the stored token and active flag, then closes itself.
 */
public class SplashActivity extends BasedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        String token = preferences.getString("token");
        // An empty token counts as missing, so Login wins. With a token, any active value other
        // than 1, including the default 0 when none was stored, leads to VerifyPhone.
        if (token == null || token.isEmpty())
            startActivityWithFinished(Login.class);
        else if (preferences.getInt("active", 0) != 1)
            startActivityWithFinished(VerifyPhone.class);
        else
            startActivityWithFinished(Home.class);
    }
}
