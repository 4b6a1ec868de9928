/*
 * Runs the phone-number and one-time-code step. The user types a 10-character number, the server
 * is asked to send a code, and the 5-character code is then sent back for checking. Whether a
 * token is stored in shared preferences picks the path. Without a token, the sign-up body passed
 * in the intent is sent with the number and the response is stored. With a token, only a resend is
 * requested. Each request shows a cancellable progress dialog and keeps its Call in requestCall,
 * and both callbacks clear the call and the dialog. A successful check marks the account active
 * and opens Home.
 */
package com.example.dell.joacdemy.verify;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.login.Login;
import com.example.dell.joacdemy.signup.ResendBody;
import com.example.dell.joacdemy.signup.SignUpRequestBody;
import com.example.dell.joacdemy.signup.SingUpResponse;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.jkb.vcedittext.VerificationCodeEditText;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class VerifyPhone extends BasedActivity implements View.OnClickListener {

    protected VerificationCodeEditText code;
    protected Button submit;
    CountDownTimer countDownTimer;
    int counter;
    protected EditText numberEdit;
    protected Button sendCode;
    protected TextView resend;
    String mobileNumber;
    /**
     * Sign-up data handed over by the previous screen. It is read from the intent only when no
     * token is stored, and callAPISignUp sends it.
     */
    SignUpRequestBody requestBody;
    /**
     * Set to true once a sign-up or resend succeeds and the code entry area is shown.
     */
    boolean isSignUpSuccess;
    NSharedPreferences sharedPreferences;
    private FirebaseAuth mAuth;
    SweetAlertDialog pDialog;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * The request in flight, or null when none is pending. The progress dialogs' cancel listeners
     * read it, and every callback resets it.
     */
    Call<String> requestCall;
    String verificationId;
    protected LinearLayout layoutCode;
    protected VerificationCodeEditText verifyEditCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        initView();
        connectionRetrofit = new MyConnectionRetrofit(mContext);
        sharedPreferences = NSharedPreferences.getInstance(mContext);
        // A missing or empty token means the user has not signed up yet. In that case the intent
        // must carry a bundle "myBundle" holding "myData". Otherwise the stored mobile is
        // prefilled so the user can ask for a resend.
        if (sharedPreferences.getString("token") == null ||
                sharedPreferences.getString("token").isEmpty()) {
            requestBody = (SignUpRequestBody) getIntent().getBundleExtra("myBundle").get("myData");
        } else {
            numberEdit.setText(sharedPreferences.getString("mobile"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{5}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void startCountDown() {
        counter = 30;
        resend.setText("00:00");
        new Runnable() {
            @Override
            public void run() {
                countDownTimer = new CountDownTimer(30000, 1000) {
                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onTick(long millisUntilFinished) {
                        if (counter >= 0) {
                            counter--;
                            resend.setOnClickListener(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        resend.setTextColor(getResources().getColor(R.color.colorPrimary));
                        resend.setOnClickListener(VerifyPhone.this);
                    }
                };
                countDownTimer.start();
            }
        }.run();
    }


    private void changeID(String id) {
        verificationId = id;
    }

    private void showErrorDialog(String contentText) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(VerifyPhone.this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText("تنبيه")
                .setContentText(contentText)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verfiy_resend_number:
                // Only the trimmed length is tested: " 0791234567 " passes as 10 characters, while
                // 9 or 11 characters show the error dialog and send nothing.
                if (numberEdit.getText().toString().trim().length() == 10) {
                    // Uses the same token test as onCreate, so the path chosen here matches the
                    // way the screen was set up.
                    if (sharedPreferences.getString("token") == null ||
                            sharedPreferences.getString("token").isEmpty()){
                        callAPISignUp();
                    }else {
                        reSendOTP();
                    }

                } else {
                    showErrorDialog("يجب عليك ادخال رقم هاتفك مكون من 10 خانات");

                }
                break;
            case R.id.verify_submit:
                // The code must be exactly 5 characters. A shorter or longer code shows an error
                // instead of calling the server.
                if (code.getText() == null || code.getText().toString() == null
                        || code.getText().toString().length() != 5) {
                    showErrorDialog("يجب عليك ادخال الكود");
                } else {
                    callAPICheckCode();
                }
                break;
        }
    }


    /**
     * Sends the typed code together with the mobile stored in preferences, not the one in the edit
     * field, and the Firebase device token. That stored mobile is written by getData or reSendOTP
     * after a successful send, so it is the number the code went to.
     */
    private void callAPICheckCode() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        // Cancelling the dialog, for example with the back key, cancels the pending call through
        // requestCall.
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (requestCall != null)
                    requestCall.cancel();
            }
        });
        pDialog.show();
        RequestBody body = new RequestBody();
        body.setCode(code.getText().toString());
        body.setMobile(sharedPreferences.getString("mobile"));
        body.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        requestCall = CallAPI.getInstance().connection().verify(body);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {
                // Saves the active flag as 1 before opening Home.
                sharedPreferences.putValue("active", 1);
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                startActivityWithFinished(Home.class);
            }

            @Override
            public void onFailure(String result, String url) {
                // Clearing requestCall and the dialog on both outcomes lets the next button press
                // start a fresh request and dialog.
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                showErrorDialog(result);
            }
        });
    }

    /**
     * Asks the server to send the code again to the typed number, trimmed, and the current Firebase
     * device token.
     */
    private void reSendOTP() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (requestCall != null)
                    requestCall.cancel();
            }
        });
        pDialog.show();
        ResendBody body =new ResendBody();
        body.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        body.setMobile(numberEdit.getText().toString().trim());
        requestCall = CallAPI.getInstance().connection().resendCode(body);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String result, String url) {
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                // The trimmed number is stored only after success, so the later code check is tied
                // to the number the server was just asked to message.
                sharedPreferences.putValue("mobile", numberEdit.getText().toString().trim());
                // Reveals the code entry area. Until a send succeeds, the user has only the number
                // field and send button to work with.
                layoutCode.setVisibility(View.VISIBLE);
                isSignUpSuccess = true;
            }

            @Override
            public void onFailure(String result, String url) {
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                showErrorDialog(result);
            }
        });
    }

    private void callAPISignUp() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (requestCall != null)
                    requestCall.cancel();
            }
        });
        pDialog.show();
        // The number typed into the edit field replaces the mobile in the intent's body before the
        // body is sent.
        requestBody.setMobile(numberEdit.getText().toString().trim());
        requestCall = CallAPI.getInstance().connection().signUp(requestBody);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String json, String url) {
                // getData runs before the dialog is dismissed. It stores name, email, mobile,
                // token and active flag, so a later press of the send button finds a token and
                // takes the resend path instead of signing up again.
                getData(json);
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                layoutCode.setVisibility(View.VISIBLE);
                isSignUpSuccess = true;
            }

            @Override
            public void onFailure(String result, String url) {
                requestCall = null;
                pDialog.dismiss();
                pDialog = null;
                showErrorDialog(result);
            }
        });
    }

    private void saveUserInfo() {
    }

    private void getData(String json) {
        // Parses the sign-up response with Gson. Both the user object and the access token object
        // are read, so both must be present in the JSON.
        SingUpResponse singUpResponse = new Gson().fromJson(json, SingUpResponse.class);
        sharedPreferences.putValue("name", singUpResponse.getUser().getName());
        sharedPreferences.putValue("email", singUpResponse.getUser().getEmail());
        sharedPreferences.putValue("mobile", singUpResponse.getUser().getMobile());
        sharedPreferences.putValue("token", singUpResponse.getAccess_token().getAccessToken());
        sharedPreferences.putValue("active", singUpResponse.getUser().getActive());
        // Replaces the typed number with the mobile returned in the response, matching what was
        // just stored under "mobile".
        numberEdit.setText(singUpResponse.getUser().getMobile());
    }

    /**
     * Only the submit and send buttons get this activity as their click listener. The code and
     * number views are plain inputs read when those buttons are pressed.
     */
    private void initView() {
        code = (VerificationCodeEditText) findViewById(R.id.verify_edit_code);
        submit = (Button) findViewById(R.id.verify_submit);
        submit.setOnClickListener(this);
        numberEdit = (EditText) findViewById(R.id.verify_number_edit);
        sendCode = (Button) findViewById(R.id.verfiy_resend_number);
        sendCode.setOnClickListener(this);
        layoutCode = (LinearLayout) findViewById(R.id.layout_code);

    }


    @Override
    public void onBackPressed() {
        // After the default back handling, Login is opened and this activity finished, so leaving
        // this screen with back always leads to the login screen.
        super.onBackPressed();
        startActivityWithFinished(Login.class);
        finish();
    }

}
