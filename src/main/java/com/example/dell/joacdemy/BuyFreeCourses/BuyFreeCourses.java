/*
 * Shows one course passed in by the launching intent and, when the register button is tapped,
 * sends a free-course request for that course's id. onCreate reads the course either as a
 * Serializable under "myData" in the "bundle" extra or as JSON in the "android" extra, and closes
 * the screen if neither yields a course. callAPI keeps the Retrofit call in requestCall so the
 * cancelable progress dialog can cancel it. On success it shows the server's "message" and moves
 * on to SuccessRegister; on failure it either logs out on "Unauthenticated" or shows the error
 * text. The header views open notifications, the user's courses and user info.
 */
package com.example.dell.joacdemy.BuyFreeCourses;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.classes.ResponseClasses;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.success1.SuccessRegister;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

import retrofit2.Call;

public class BuyFreeCourses extends BasedActivity implements View.OnClickListener {
    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected TextView details;
    protected Button register;
    /**
     * The course being registered, set once in onCreate; its name fills details and its id is sent
     * with the request.
     */
    ResponseClasses.CoursesBean.SubCoursesBean myData;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * Kept in a field so the progress dialog's cancel listener and the failure callback can reach
     * the current call; each register tap replaces it.
     */
    Call<String> requestCall;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_buy_free_courses);
        initView();
        NSharedPreferences nSharedPreferences = NSharedPreferences.getInstance(mContext);
        userName.setText(nSharedPreferences.getString("name"));
        mContext =this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        // The serialized bundle form is used first; the JSON string extra is tried only when the
        // bundle or its "myData" entry is absent.
        if(getIntent().getBundleExtra("bundle") != null && getIntent().getBundleExtra("bundle").getSerializable("myData") != null)
        {
            myData = (ResponseClasses.CoursesBean.SubCoursesBean) getIntent().getBundleExtra("bundle").getSerializable("myData");
        }else {
            try {
                Gson gson = new Gson();
                // Gson returns null when the "android" extra is missing, so that case reaches the
                // null check below; malformed JSON throws instead and lands in the catch.
                myData = gson.fromJson(getIntent().getStringExtra("android"), ResponseClasses.CoursesBean.SubCoursesBean.class);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
        // finish() does not stop onCreate from running on, so this guard keeps getName from being
        // called on a null course.
        if(myData != null)
        {
            details.setText(myData.getName());
        }else {
            finish();
        }

    }

    /**
     * One listener serves the four views registered in initView; details has no listener and so
     * has no case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buy_free_courses_notification:
                startActivityWithoutFinished(Notification.class);
                break;
            case R.id.buy_free_courses_my_courses:
                startActivityWithoutFinished(ListMyCourses.class);
                break;
            case R.id.buy_free_courses_user_name:
                startActivityWithoutFinished(UserInfo.class);
                break;
            case R.id.buy_free_courses_register:
                callAPI();
                break;
        }

    }
    /**
     * The progress dialog is shown before the call is built, and its cancel listener reads
     * requestCall only when the user dismisses it.
     */
    private void callAPI() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // requestCall can still be null on the first tap, or hold the previous tap's call,
                // if the dialog is cancelled before the assignment below runs.
                if(requestCall != null)
                {
                    requestCall.cancel();
                }
            }
        });
        pDialog.show();
        // The stored token is sent with a "Bearer " prefix, and the id becomes a string by
        // concatenation, so an id of 7 is sent as "7".
        requestCall = CallAPI.getInstance().connection().buyFreeCourse("Bearer " + NSharedPreferences.getInstance(mContext).getString("token"), "application/json","" +myData.getId());
        connectionRetrofit.connectWithAPI(false,requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String response, String url) {
                pDialog.dismiss();
                try {
                    // The text comes from the "message" key of the JSON body; if the body is not
                    // JSON or has no such key, the exception is caught with no handling, no dialog
                    // appears and the screen stays open.
                    SweetAlertDialog alertDialog =  new SweetAlertDialog(BuyFreeCourses.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("تمت العملية بنجاح")
                            .setContentText(new JSONObject(response).get("message").toString());
                    alertDialog.show();
                    // Confirming and cancelling the dialog both lead to SuccessRegister, so either
                    // way the user ends up there.
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            alertDialog.dismiss();
                            startActivityWithFinished(SuccessRegister.class);
                        }
                    });
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            startActivityWithFinished(SuccessRegister.class);
                        }
                    });

                }catch (Exception e){}

            }

            @Override
            public void onFailure(String response, String url) {
                requestCall.cancel();
                pDialog.dismiss();
                // Only an exact "Unauthenticated" response triggers Logout; any other text is
                // shown unchanged in an error dialog.
                if(response.equals("Unauthenticated")){
                    Logout(BuyFreeCourses.this);
                }else {
                    new SweetAlertDialog(BuyFreeCourses.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("تنبيه")
                            .setContentText(response)
                            .show();
                }

            }
        });
    }
    /**
     * Binds the views and registers this activity as their click listener; it must run before
     * onCreate writes to userName and details.
     */
    private void initView() {
        userName = (TextView) findViewById(R.id.buy_free_courses_user_name);
        userName.setOnClickListener(this);
        notification = (ImageView) findViewById(R.id.buy_free_courses_notification);
        notification.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.buy_free_courses_my_courses);
        myCourses.setOnClickListener(this);
        details = (TextView) findViewById(R.id.buy_free_courses_details);
        register = (Button) findViewById(R.id.buy_free_courses_register);
        register.setOnClickListener(this);
    }
}
