// Stand-in for Google Sign-In (a sign-in service): its sign-in intent opens the stand-in picker.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import standin.signin.AccountPicker;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, AccountPicker.class);
    }
}
