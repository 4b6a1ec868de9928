// Stand-in for Facebook Login's button (a sign-in service): a tap opens the stand-in picker; its
// result, passed on through the CallbackManager, reaches the registered callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import standin.signin.AccountPicker;

public class LoginButton extends Button {
    static final int REQUEST_CODE = 0xface;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        // Unlike the SDK, this stub never calls onError: any result without an account id,
        // failures included, goes to onCancel.
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(AccountPicker.EXTRA_ID) != null)
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(AccountPicker.EXTRA_ID),
                        data.getStringExtra(AccountPicker.EXTRA_NAME), data.getStringExtra(AccountPicker.EXTRA_EMAIL))));
            else
                callback.onCancel();
        });
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(
                new Intent(getContext(), AccountPicker.class), REQUEST_CODE));
    }
}
