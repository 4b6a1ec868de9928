/*
 * Shows the signed-in user's enrolled courses. On creation it puts the saved name in the header,
 * then callAPI shows a cancellable progress dialog and sends the courses request with the saved
 * token. A successful response is parsed with Gson and given to ListMyCoursesAdapter for the
 * recycler. When the course list is null or empty, a warning dialog offers to open Classes or
 * close the screen instead. A failure with the message "Unauthenticated" goes to Logout, and any
 * other failure is shown in an error dialog; tapping the name or the notification icon opens the
 * user info or notification screen.
 */
package com.example.dell.joacdemy.mycourses;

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
import com.example.dell.joacdemy.classes.Classes;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;

public class ListMyCourses extends BasedActivity implements View.OnClickListener {
    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected RecyclerView recycler;
    MyConnectionRetrofit connectionRetrofit;
    SweetAlertDialog pDialog;
    /**
     * Kept as a field so the progress dialog's cancel listener and both result callbacks can reach
     * the same request.
     */
    Call<String> requestCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_list_my_courses);
        initView();
        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);
        userName.setText(preferences.getString("name"));
        mContext = this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        callAPI();
    }

    private void callAPI() {
        pDialog = new SweetAlertDialog(ListMyCourses.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The dialog is shown before requestCall is assigned, so a cancel in that gap
                // finds it null. Cancelling only stops the request and leaves this screen open.
                if (requestCall != null) {
                    requestCall.cancel();
                }
            }
        });
        pDialog.show();
        NSharedPreferences preferences = NSharedPreferences.getInstance(mContext);

        // Builds the authorization header by putting "Bearer " in front of the stored token.
        requestCall = CallAPI.getInstance().connection().getAllCourses("Bearer " + preferences.getString("token"), "application/json");
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String response, String url) {
                requestCall.cancel();
                pDialog.dismiss();
                ResponseListMyCourses courses = new Gson().fromJson(response, ResponseListMyCourses.class);
                // The adapter is only created for a non-empty list, so its getItemCount can read
                // the list size without a null check.
                if (courses.getUser_courses() != null && courses.getUser_courses().size() != 0) {
                    ListMyCoursesAdapter adapter = new ListMyCoursesAdapter(mContext, courses);
                    recycler.setAdapter(adapter);
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("تنبيه")
                            .setContentText("ليست هنالك دورات مسجلة")
                            .setConfirmText("شراء دورات!");
                    // Confirming opens the Classes screen through startActivityWithFinished, while
                    // the cancel listener below just closes this screen, so neither choice stays
                    // on the empty list.
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            startActivityWithFinished(Classes.class);
                        }
                    });
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                }
            }

            @Override
            public void onFailure(String message, String url) {
                requestCall.cancel();
                pDialog.dismiss();

                // Only a message that equals "Unauthenticated" exactly is handled by Logout rather
                // than by a dialog.
                if (message.equals("Unauthenticated")) {
                    Logout(ListMyCourses.this);
                } else {
                    new SweetAlertDialog(ListMyCourses.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("تنبيه")
                            .setContentText(message)
                            .show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the name and notification views are registered with this listener in initView, so
        // no other id reaches it.
        switch (view.getId()) {
            case R.id.user_name:
                startActivityWithFinished(UserInfo.class);
                break;

            case R.id.notification:
                startActivityWithFinished(Notification.class);
                break;
        }
    }

    /**
     * Must run after setContentView because it looks views up in the inflated layout. myCourses is
     * looked up but gets no click listener.
     */
    private void initView() {
        userName = (TextView) findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        notification = (ImageView) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.my_courses);
        recycler = (RecyclerView) findViewById(R.id.list_my_courses_recycler);
    }
}
