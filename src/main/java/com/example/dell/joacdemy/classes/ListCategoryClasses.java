/*
 * Lists the courses of one class category. The category comes from the "classes" extra, or from
 * the "classes" field of JSON in the "android" extra, and the screen finishes when neither yields
 * one. "beginners", "intermediate" and "universities" request their list at once, while "tawjihi"
 * first shows a year picker whose two choices each request a different list. Each request shows a
 * cancelable progress dialog and keeps its Call in requestCall. onSuccess fills the RecyclerView,
 * onFailure shows the error, and cancelling the dialog cancels the pending call and closes the
 * screen.
 */
package com.example.dell.joacdemy.classes;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

import retrofit2.Call;

public class ListCategoryClasses extends BasedActivity implements View.OnClickListener, DialogInterface.OnCancelListener, IResultConnection {

    protected TextView userName;
    protected ImageView notification;
    protected TextView myCourses;
    protected RecyclerView recycler;
    String category;
    LinearLayout checkYear;
    LinearLayout tawjihi2000;
    LinearLayout tawjihi2001;
    SweetAlertDialog pDialog;
    MyConnectionRetrofit connectionRetrofit;
    Call<String> requestCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_list_category_classes);
        // mContext must be set here because the connection helper on the next line and the
        // preferences lookup both receive it.
        mContext = this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        category = getIntent().getStringExtra("classes");

        //Category from the "android" JSON extra
        if (category == null) {
            try {
                JSONObject json = new JSONObject(getIntent().getStringExtra("android"));
                // Malformed JSON or a missing "classes" key makes the parser or json.get throw,
                // and the catch then finishes the screen.
                if (json.get("classes") != null)
                    category = json.get("classes").toString();
                else
                    finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        // finish() does not stop onCreate, so this return keeps initView and the request from
        // running on a closing screen.
        if (category == null) {
            return;
        }

        initView();

        NSharedPreferences nPre = NSharedPreferences.getInstance(mContext);
        userName.setText(nPre.getString("name"));

        //Check Clsses
        checkClasses();
    }

    /**
     * Each immediate category builds the same progress dialog and then starts its own endpoint
     * through connectWithAPI, with this activity receiving the result. The dialog must exist
     * before the call, because onSuccess and onFailure dismiss it. A category string that matches
     * no branch loads nothing.
     */
    private void checkClasses() {
        if (category.equals("beginners")) {
            pDialog = new SweetAlertDialog(ListCategoryClasses.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("الرجاء الإنتظار");
            pDialog.setCancelable(true);
            pDialog.setOnCancelListener(this);
            pDialog.show();
            requestCall = CallAPI.getInstance().connection().coursesBeginners();
            connectionRetrofit.connectWithAPI(false, requestCall, this);
        } else if (category.equals("intermediate")) {
            pDialog = new SweetAlertDialog(ListCategoryClasses.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("الرجاء الإنتظار");
            pDialog.setCancelable(true);
            pDialog.setOnCancelListener(this);
            pDialog.show();
            requestCall = CallAPI.getInstance().connection().coursesIntermediate();
            connectionRetrofit.connectWithAPI(false, requestCall, this);
        } else if (category.equals("universities")) {
            pDialog = new SweetAlertDialog(ListCategoryClasses.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("الرجاء الإنتظار");
            pDialog.setCancelable(true);
            pDialog.setOnCancelListener(this);
            pDialog.show();
            requestCall = CallAPI.getInstance().connection().universitiesCourses();
            connectionRetrofit.connectWithAPI(false, requestCall, this);
        } else if (category.equals("tawjihi")) {
            // No request is made yet; the year buttons wired in initView start it.
            checkYear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.twjihe_2000:
                //Show Dialog
                showDialog();
                // Both year buttons replace requestCall, so a cancel from the dialog stops the
                // call in flight.
                requestCall = CallAPI.getInstance().connection().coursesTawjihi();
                connectionRetrofit.connectWithAPI(false, requestCall, this);
                break;
            case R.id.twjihe_2001:
                //Show Dialog
                showDialog();
                requestCall = CallAPI.getInstance().connection().coursesTawjihi2001();
                connectionRetrofit.connectWithAPI(false, requestCall, this);
                break;
            case R.id.user_name:
                startActivityWithoutFinished(UserInfo.class);
                break;
            case R.id.notification:
                startActivityWithoutFinished(Notification.class);
                break;
            case R.id.my_courses:
                startActivityWithoutFinished(ListMyCourses.class);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the year picker while loading; onFailure shows it again for "tawjihi".
     */
    private void showDialog() {
        checkYear.setVisibility(View.GONE);
        pDialog = new SweetAlertDialog(ListCategoryClasses.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(this);
        pDialog.show();
    }

    private void initView() {
        userName = (TextView) findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        notification = (ImageView) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.my_courses);
        myCourses.setOnClickListener(this);
        recycler =(RecyclerView) findViewById(R.id.list_category_classes_recycler);
        checkYear = (LinearLayout) findViewById(R.id.layout_check_years);
        tawjihi2000 = (LinearLayout) findViewById(R.id.twjihe_2000);
        tawjihi2001 = (LinearLayout) findViewById(R.id.twjihe_2001);
        tawjihi2000.setOnClickListener(this);
        tawjihi2001.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null requestCall means no call is pending, since onSuccess clears it, so cancelling
        // then leaves the screen open.
        if (requestCall != null) {
            requestCall.cancel();
            finish();
        }
    }

    @Override
    public void onSuccess(String result, String url) {
        String response = result;
        // The replacements give every category's response the key "tawjihi_courses", so
        // {"beginner_courses":[...]} becomes {"tawjihi_courses":[...]} and one ResponseClasses
        // type parses all four. The match is on the quoted text, so it applies wherever that text
        // appears in the body.
        response = response.replace("\"intermediate_courses\"", "\"tawjihi_courses\"");
        response = response.replace("\"universities_courses\"", "\"tawjihi_courses\"");
        response = response.replace("\"beginner_courses\"", "\"tawjihi_courses\"");


        ResponseClasses resClasses = new Gson().fromJson(response, ResponseClasses.class);
        // A null or empty course list leaves the RecyclerView without an adapter, so the screen
        // stays blank with no message.
        if (resClasses.getCourses() != null && resClasses.getCourses().size() != 0) {
            ListCategoryAdapter adapter = new ListCategoryAdapter(mContext, resClasses.getCourses());
            recycler.setAdapter(adapter);
        }

        // The dialog is dismissed after the check above in both of its outcomes.
        pDialog.dismiss();
        requestCall = null;
    }

    /**
     * The dialog closes and the error is shown; for "tawjihi" the year picker comes back, so a
     * year can be tried again.
     */
    @Override
    public void onFailure(String error_message, String url) {
        // category is non-null here, because onCreate returns before any request when it is null.
        pDialog.dismiss();
        if (category.equals("tawjihi"))
            checkYear.setVisibility(View.VISIBLE);
        new SweetAlertDialog(ListCategoryClasses.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("تنبيه")
                .setContentText(error_message)
                .show();
    }
}
