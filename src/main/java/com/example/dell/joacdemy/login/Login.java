/*
 * Sends the trimmed login text and the password through the shared Retrofit connection while a
 * cancellable progress dialog is shown. On success it parses the reply as SingUpResponse, stores
 * the user in NSharedPreferences and routes by the active flag. callAPI and its callbacks share
 * requestCall and pDialog: both are set before the request and cleared in whichever callback runs.
 * Empty fields and failed calls both end in the same error dialog.
 */
package com.example.dell.joacdemy.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.signup.SignUp;
import com.example.dell.joacdemy.signup.SingUpResponse;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.verify.VerifyPhone;
import com.google.gson.Gson;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;

/**
 * Logs in with an email or mobile and a password, stores the user as SignUp does, and goes on to
 * Home, or to VerifyPhone while the phone is not verified.
 */
public class Login extends BasedActivity implements View.OnClickListener {
    protected EditText loginName;
    protected EditText loginPassword;
    protected Button loginSubmit;
    protected TextView loginSignup;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * The request in flight, or null. The dialog's cancel listener reads it to cancel the request.
     */
    Call<String> requestCall;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        initView();
        connectionRetrofit = new MyConnectionRetrofit(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                // The login is trimmed but the password is not. So "  " as a password passes this
                // check and is sent as typed, while a login of only spaces is refused.
                if (loginName.getText().toString().trim().isEmpty() || loginPassword.getText().toString().isEmpty()) {
                    showErrorDialog("يرجى ادخال البريد الالكتروني او رقم الهاتف وكلمة المرور");
                    break;
                }
                // The same trimmed text is sent, so leading and trailing spaces in the login never
                // reach the server.
                callAPI(new LoginRequset(loginName.getText().toString().trim(), loginPassword.getText().toString()));
                break;
            case R.id.login_signup:
                startActivityWithoutFinished(SignUp.class);
                break;
        }
    }

    private void callAPI(LoginRequset loginRequset) {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        // Cancelable, so pressing back fires the listener below, which cancels the pending call.
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (requestCall != null) requestCall.cancel();
            }
        });
        pDialog.show();
        // Kept in a field so the cancel listener and the callbacks can reach the same call.
        requestCall = CallAPI.getInstance().connection().login(loginRequset);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String myResponse, String url) {
                // Cleared first, so a later cancel finds nothing to cancel. The dialog is
                // dismissed before the next screen opens.
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                getData(myResponse);
            }

            @Override
            public void onFailure(String error, String url) {
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                showErrorDialog(error);
            }
        });
    }

    private void getData(String myResponse) {
        // The login reply has the same shape as the register reply, so SingUpResponse is reused
        // here.
        SingUpResponse singUpResponse = new Gson().fromJson(myResponse, SingUpResponse.class);
        NSharedPreferences nSharedPreferences = NSharedPreferences.getInstance(mContext);
        nSharedPreferences.putValue("name", singUpResponse.getUser().getName());
        nSharedPreferences.putValue("email", singUpResponse.getUser().getEmail());
        nSharedPreferences.putValue("mobile", singUpResponse.getUser().getMobile());
        nSharedPreferences.putValue("token", singUpResponse.getAccess_token().getAccessToken());
        // Stored as an int so that SplashActivity's getInt check on the next launch sees the same
        // value and routes the same way as the branch below.
        nSharedPreferences.putValue("active", singUpResponse.getUser().getActive());
        if (singUpResponse.getUser().getActive() == 1)
            startActivityWithFinished(Home.class);
        else
            startActivityWithFinished(VerifyPhone.class);
    }

    private void showErrorDialog(String contentText) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("تنبيه")
                .setContentText(contentText)
                .show();
    }

    private void initView() {
        loginName = findViewById(R.id.login_name);
        loginPassword = findViewById(R.id.login_password);
        loginSubmit = findViewById(R.id.login_submit);
        loginSubmit.setOnClickListener(this);
        loginSignup = findViewById(R.id.login_signup);
        loginSignup.setOnClickListener(this);
    }
}
