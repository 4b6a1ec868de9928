/*
 * Validates email addresses against Android's built-in email pattern, either from an EditText's
 * trimmed text or from a plain string, behind a lazily created shared instance.
 */
package com.example.dell.joacdemy.uitil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public class NMethods {

    private Context mContext;
    private static NMethods instance;

    /**
     * This lazy singleton has no synchronization, and the first caller's context is kept for every
     * later call while later contexts are ignored.
     */
    public static NMethods getInstance(Context context){
        if(instance == null)
            instance = new NMethods(context);

        return instance;

    }

    public NMethods(Context context) {
        this.mContext = context;
    }

    public boolean isValidEmail(EditText text) {
        String target = text.getText().toString().trim();
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Unlike the EditText overload, this one does not trim, so leading or trailing spaces make the
     * match fail.
     */
    public boolean isValidEmail(String email) {
        if (email == null)
            throw new IllegalArgumentException("String email can't be null");
        else
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
