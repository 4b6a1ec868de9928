/*
 * Shows a paid course passed in by the launching intent, with its name and price, and sends a
 * purchase request once the user has entered a card number. onCreate reads the course either from
 * the "myData" Serializable in the "bundle" extra or from JSON in the "android" extra, and closes
 * the screen if neither yields a course. validation builds the request only for non-empty input,
 * with the trimmed text under the "password" key. It shows a cancelable progress dialog that can
 * cancel the stored requestCall. Success shows the server's "message" and leads to
 * SuccessRegister; failure either logs out on "Unauthenticated" or shows the error text.
 */
package com.example.dell.joacdemy.BuyNonFreeCourses;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ConfirmCourse extends BasedActivity implements View.OnClickListener {
    protected TextView userName;
    protected ImageView notification;
    /**
     * The course being bought, set once in onCreate; showData displays its name and price, and its
     * id goes into the request.
     */
    ResponseClasses.CoursesBean.SubCoursesBean myData;
    protected TextView myCourses;
    protected TextView details;
    protected TextView price;
    /**
     * Its trimmed text is the only field in the request body, sent under the "password" key.
     */
    protected EditText cardNumber;
    protected Button register;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * Held in a field so the progress dialog's cancel listener and both result callbacks act on
     * the call from the latest tap.
     */
    Call<String> requestCall;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_confirm_course);
        initView();
        NSharedPreferences nSharedPreferences = NSharedPreferences.getInstance(mContext);
        userName.setText(nSharedPreferences.getString("name"));
        mContext =this;
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        // The serialized bundle form wins; the JSON string extra is parsed only when the bundle or
        // its "myData" entry is absent.
        if(getIntent().getBundleExtra("bundle") != null && getIntent().getBundleExtra("bundle").getSerializable("myData") != null)
        {
            myData = (ResponseClasses.CoursesBean.SubCoursesBean) getIntent().getBundleExtra("bundle").getSerializable("myData");
        }else {
            try {
                Gson gson = new Gson();
                // A missing "android" extra makes Gson return null, which the check below handles;
                // malformed JSON throws and lands in the catch.
                myData = gson.fromJson(getIntent().getStringExtra("android"), ResponseClasses.CoursesBean.SubCoursesBean.class);
            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }
        // finish() does not end onCreate, so this guard keeps showData from reading a null course.
        if(myData != null)
        {
            showData();
        }else {
            finish();
        }
    }

    /**
     * Sets the user name from preferences again, then the course's price and name.
     */
    private void showData() {
        NSharedPreferences nSharedPreferences = NSharedPreferences.getInstance(mContext);
        userName.setText(nSharedPreferences.getString("name"));
        price.setText(myData.getPrice());
        details.setText(myData.getName());
    }


    @Override
    public void onClick(View v) {
        // The two text views confirm_details and confirm_price get no listener in initView, so
        // only these four ids arrive here.
        switch (v.getId())
        {
            case R.id.confirm_notification:
                startActivityWithoutFinished(Notification.class);
                break;
            case R.id.confirm_my_courses:
                startActivityWithoutFinished(ListMyCourses.class);
                break;
            case R.id.confirm_register:
                validation();
                break;
            case R.id.confirm_user_name:
                startActivityWithoutFinished(UserInfo.class);
                break;
        }
    }

    /**
     * Input made only of whitespace trims to empty, so the tap then does nothing and shows no
     * message.
     */
    private void validation() {
        if(!cardNumber.getText().toString().trim().isEmpty())
        {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("الرجاء الإنتظار");
            pDialog.setCancelable(true);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // requestCall may be null, or still hold an earlier tap's call, if the dialog
                    // is cancelled before the assignment below.
                    if(requestCall != null)
                    {
                        requestCall.cancel();
                    }
                }
            });
            pDialog.show();
            // The body holds a single entry: typing "  1234 " sends "password" mapped to "1234".
            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("password", cardNumber.getText().toString().trim());
            // The stored token is sent with a "Bearer " prefix, and the id is turned into a string
            // by concatenation, so 7 becomes "7".
            requestCall = CallAPI.getInstance().connection().buyCourse(stringHashMap,"Bearer " + NSharedPreferences.getInstance(mContext).getString("token"), "application/json","" +myData.getId());
            connectionRetrofit.connectWithAPI(false,requestCall, new IResultConnection() {
                @Override
                public void onSuccess(String response, String url) {
                    requestCall.cancel();
                    pDialog.dismiss();
                    try {
                        // The text is read from the "message" key of the JSON body; a
                        // JSONException is only printed, so no dialog appears and the screen stays
                        // open.
                        SweetAlertDialog alertDialog =  new SweetAlertDialog(ConfirmCourse.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("تمت العملية بنجاح")
                                .setContentText(new JSONObject(response).get("message").toString());
                        alertDialog.show();
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                alertDialog.dismiss();
                                startActivityWithFinished(SuccessRegister.class);
                            }
                        });
                        // Confirming and cancelling the dialog both open SuccessRegister, so the
                        // user reaches it either way.
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                startActivityWithFinished(SuccessRegister.class);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String response, String url) {
                    requestCall.cancel();
                    pDialog.dismiss();
                    // Only the exact text "Unauthenticated" leads to Logout; any other response is
                    // shown unchanged in an error dialog.
                    if(response.equals("Unauthenticated")){
                        Logout(ConfirmCourse.this);
                    }else {
                        new SweetAlertDialog(ConfirmCourse.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("تنبيه")
                                .setContentText(response)
                                .show();
                    }

                }
            });
        }
    }

    /**
     * Binds the views and sets this activity as the listener for the four clickable ones; onCreate
     * and showData depend on it running first.
     */
    private void initView() {
        userName = (TextView) findViewById(R.id.confirm_user_name);
        notification = (ImageView) findViewById(R.id.confirm_notification);
        notification.setOnClickListener(this);
        userName.setOnClickListener(this);
        myCourses = (TextView) findViewById(R.id.confirm_my_courses);
        myCourses.setOnClickListener(this);
        details = (TextView) findViewById(R.id.confirm_details);
        price = (TextView) findViewById(R.id.confirm_price);
        cardNumber = (EditText) findViewById(R.id.confirm_edit);
        register = (Button) findViewById(R.id.confirm_register);
        register.setOnClickListener(this);
    }
}
