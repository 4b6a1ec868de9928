package com.example.dell.joacdemy.uitil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (user, token, active flag, unread count) in one preferences file.
 */
public class NSharedPreferences {

    private SharedPreferences preferences;

    private NSharedPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("joacdemy", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the context's own cached preferences, so no stale context is kept.
     */
    public static NSharedPreferences getInstance(Context context) {
        return new NSharedPreferences(context);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Removes every stored value.
     */
    public void delete() {
        preferences.edit().clear().apply();
    }
}
