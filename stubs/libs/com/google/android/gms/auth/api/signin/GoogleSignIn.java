// Stand-in for Google Sign-In (a sign-in service): reads the account from the result intent; no
// account gives a failed task (ApiException).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.signin.AccountPicker;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(AccountPicker.EXTRA_ID) == null)
            return new Task<>(null, new ApiException("sign-in cancelled"));
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(AccountPicker.EXTRA_ID),
                data.getStringExtra(AccountPicker.EXTRA_NAME), data.getStringExtra(AccountPicker.EXTRA_EMAIL)), null);
    }
}
