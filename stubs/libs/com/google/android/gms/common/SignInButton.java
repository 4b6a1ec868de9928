// Stand-in for Google Sign-In's button (a sign-in service): a frame whose first child is its label.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        label.setPadding(16, 16, 16, 16);
        addView(label);
        setClickable(true);
    }
}
