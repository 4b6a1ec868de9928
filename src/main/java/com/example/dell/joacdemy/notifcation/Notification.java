/*
 * Screen that loads the user's notifications and lists them. onCreate sets the layout, creates the
 * connection helper, binds the views, shows the stored user name and then calls callAPI. callAPI
 * shows a cancelable progress dialog and sends the notifications request with the stored token as
 * a bearer header. On success the JSON is parsed into ResponseNotification, its list goes to
 * AdapterRecyclerNotification, and the stored notification counter is reset. requestCall is shared
 * between the dialog's cancel listener and the result callbacks.
 */
package com.example.dell.joacdemy.notifcation;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;

public class Notification extends BasedActivity implements View.OnClickListener {
    protected TextView userName, myCourses;
    protected ImageView  notification ;
    protected RecyclerView recycler ;

    SweetAlertDialog pDialog;
    MyConnectionRetrofit connectionRetrofit;
    Call<String> requestCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_noticfation);
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        // initView must come before setText below, because userName is only found there.
        initView();

        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        userName.setText(preferences.getString("name"));

        callAPI();

    }

    private void callAPI() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        // Cancelling the dialog, for example with back, aborts the pending request and closes this
        // screen. Nothing happens if no request has been created yet.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestCall != null) {
                    requestCall.cancel();
                    finish();
                }
            }
        });
        pDialog.show();

        NSharedPreferences sharedpreferences = NSharedPreferences.getInstance(mContext);
        // The token is read at call time, so it reflects whatever value is stored in preferences
        // at that moment.
        String bearerToken = sharedpreferences.getString("token");

        // The header value is built as "Bearer " followed by the token. The second argument is the
        // content type passed with the request.
        requestCall = CallAPI.getInstance().connection().getNotifications("Bearer " + bearerToken , "application/json");
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String response, String url) {
                requestCall.cancel();
                pDialog.dismiss();
                showData(response);

                // The stored count_notification value is set to 0 only after a successful load, so
                // a failed request leaves it unchanged.
                NSharedPreferences.getInstance(mContext).putValue("count_notification" , 0);

            }

            @Override
            public void onFailure(String message, String url) {
                requestCall.cancel();
                pDialog.dismiss();
                // Only the exact message "Unauthenticated" logs the user out. Any other failure
                // just closes the dialog and leaves the list empty.
                if (message.equals("Unauthenticated"))
                    Logout(Notification.this);
            }
        });
    }

    private void showData(String response) {
        ResponseNotification responseNotification = new Gson().fromJson(response , ResponseNotification.class);
        // An empty notification list leaves the RecyclerView with no adapter, so nothing is shown.
        if (responseNotification.getUser_notification().size() != 0 ) {
            recycler.setAdapter(new AdapterRecyclerNotification(mContext , responseNotification.getUser_notification()));
        }

    }

    @Override
    public void onClick(View v) {
        // Only the user name and my-courses views get this listener in initView. Each target opens
        // through startActivityWithFinished.
        switch (v.getId()) {
            case R.id.user_name:
                startActivityWithFinished(UserInfo.class);
                break;
            case R.id.my_courses:
                startActivityWithFinished(ListMyCourses.class);
                break;

        }
    }

    private void initView() {
        userName = (TextView) findViewById(R.id.user_name);
        notification = (ImageView) findViewById(R.id.notification);
        myCourses = (TextView) findViewById(R.id.my_courses);
        myCourses.setOnClickListener(this);
        userName.setOnClickListener(this);
        recycler = (RecyclerView) findViewById(R.id.notification_recycler);
    }
}
