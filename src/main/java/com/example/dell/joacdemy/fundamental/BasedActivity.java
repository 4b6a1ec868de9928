/*
 * Base class for the app's screens, holding the helpers they share: a self-reference in mContext,
 * navigation that either keeps or finishes the current screen, logout, a notification-count fetch
 * and keyboard hiding. callAPIGetCountNotification sends the stored token as a Bearer header and
 * writes the returned "count" into NSharedPreferences under "count_notification", where screens
 * such as Home read it. A failure reported as "Unauthenticated" leads to Logout, which clears the
 * preferences, closes the task's activities and starts Login in a fresh task. Subclasses call
 * super.onCreate and then set their own layout.
 */
package com.example.dell.joacdemy.fundamental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.login.Login;
import com.example.dell.joacdemy.uitil.NSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class BasedActivity extends AppCompatActivity {
    public Context mContext;

    /**
     * mContext is the activity itself and is set at construction, so it is never null unless a
     * caller clears the public field; it can start activities once the framework has attached the
     * activity, as from onCreate on.
     */
    public BasedActivity() {
        mContext=this;
    }

    /**
     * The framework calls this two-argument form only for activities declared persistable; normal
     * launches go through the one-argument onCreate below.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Calling finish after startActivity removes the current screen from the back stack, so Back
     * does not return to it.
     */
    public void startActivityWithFinished(Class cls) {
        if (mContext != null) {
            startActivity(new Intent(mContext, cls));
            finish();
        } else {
            throw new IllegalArgumentException("Context can not be null");
        }
    }
    public void startActivityWithoutFinished(Class cls) {
        if (mContext != null) {
            startActivity(new Intent(mContext, cls));
        } else {
            throw new IllegalArgumentException("Context can not be null");
        }
    }

    /**
     * The preferences, including the token and name, are deleted before Login starts.
     * finishAffinity closes this activity and those below it with the same affinity, and
     * CLEAR_TASK with NEW_TASK makes Login the root of an empty task.
     */
    public void Logout(Activity activity) {
        NSharedPreferences preferences = NSharedPreferences.getInstance(activity.getApplicationContext());
        preferences.delete();
        ActivityCompat.finishAffinity(activity);
        Intent intent = new Intent(activity, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    public void callAPIGetCountNotification(){
        MyConnectionRetrofit connectionRetrofit = new MyConnectionRetrofit(mContext);
        final Call callAPI = CallAPI.getInstance().connection().getCountNotifications("Bearer " + NSharedPreferences.getInstance(mContext).getString("token"), "application/json");
        connectionRetrofit.connectWithAPI(false, callAPI, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {
                callAPI.cancel();
                Log.e("response",""+ result);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    // A body without "count" leaves the stored value as it was; malformed JSON is
                    // printed and otherwise ignored.
                    if (jsonObject.has("count"))
                        NSharedPreferences.getInstance(mContext).putValue("count_notification",jsonObject.getInt("count"));
                }catch (JSONException ex){
                    ex.printStackTrace();
                }



            }

            @Override
            public void onFailure(String result, String url) {
                callAPI.cancel();
                // Only the exact text "Unauthenticated" logs out; any other failure keeps the
                // session and the stored count.
                if (result.equals("Unauthenticated"))
                    Logout(BasedActivity.this);
            }
        });
    }
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // nothing to hide when no view holds the focus
        if (focusedView == null)
            return;
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
