/*
 * Registers a new user, either from a form posted to the server or from a Google or Facebook
 * account. The form is validated in order, sent through Retrofit behind a cancellable progress
 * dialog, and the server reply is saved to NSharedPreferences before VerifyPhone opens. The social
 * paths instead build a SignUpRequestBody with the device token, name and social id, and hand it
 * to VerifyPhone in the intent. initView must run first, because it creates callbackManager and
 * mGoogleSignInClient, which the sign-in and result methods use.
 */
package com.example.dell.joacdemy.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.ConncetionRetrofit.IResultConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnectionRetrofit;
import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.fundamental.BasedActivity;
import com.example.dell.joacdemy.uitil.NMethods;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.verify.VerifyPhone;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SignUp extends BasedActivity implements View.OnClickListener {
    protected EditText fullName;
    protected EditText password;
    protected EditText email;
    protected LinearLayout signupRegister;
    protected EditText userMobile;
    MyConnectionRetrofit connectionRetrofit;
    /**
     * Holds the signup call while it is in flight, so cancelling the dialog can cancel it; it is
     * null before the first call and after each callback.
     */
    Call<String> requestCall;
    SweetAlertDialog pDialog;
    GoogleSignInClient mGoogleSignInClient;
    CallbackManager callbackManager;
    String socialName;
    String socialId;
    boolean isSocialId=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_sign_up);
        initView();

        connectionRetrofit=new MyConnectionRetrofit(mContext);

    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 50 must match the check in onActivityResult, or the Google result is never
        // handled.
        startActivityForResult(signInIntent, 50);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.signup_register:


                // Checks stop at the first failure, so only one error dialog shows. For example,
                // with a name and the 7-character password "abc1234", the password dialog shows
                // and nothing is sent.
                if (fullName.getText().toString().isEmpty()) {
                    showErrorDialog("يرجى ادخل الاسم كاملاً");
                    break;
                }
                if (password.getText().toString().length() < 8) {
                    showErrorDialog("يجب اختيار كلمة المرور قويةمكونة من ثمانية خانات او اكثر ");
                    break;
                }
                // The raw text is measured without trimming, so a number like "079 1234567" (11
                // characters, counting the space) is rejected.
                if (userMobile.getText().toString().length() != 10) {
                    showErrorDialog("يجب عليك ادخال رقم هاتفك مكون من 10 خانات");
                    break;
                }

                // The email is trimmed, for validation and for sending.
                if (!(NMethods.getInstance(mContext).isValidEmail(email.getText().toString().trim()))) {
                    showErrorDialog("ادخل بريدك الالكتروني الصحيح");
                    break;
                }

                // Only the email is trimmed; name, mobile and password are sent exactly as typed.
                SignUpRequestBody signUpRequestBody=new SignUpRequestBody();
                signUpRequestBody.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                signUpRequestBody.setEmail(email.getText().toString().trim());
                signUpRequestBody.setMobile(userMobile.getText().toString());
                signUpRequestBody.setName(fullName.getText().toString());
                signUpRequestBody.setPassword(password.getText().toString());
                callAPI(signUpRequestBody);
                break;
            case R.id.sign_in_button:
                signIn();
                break;

            default:
                break;
        }
    }

    private void callAPI(SignUpRequestBody signUpRequestBody) {
        pDialog= new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("الرجاء الإنتظار");
        pDialog.setCancelable(true);
        // Cancelling with back or an outside tap cancels the request; the null check covers a
        // cancel that comes after a callback has cleared requestCall.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(requestCall!=null) requestCall.cancel();
            }
        });
        pDialog.show();
       // The call is assigned after the dialog is shown, so the cancel listener can read it once
       // it exists.
       requestCall= CallAPI.getInstance().connection().signUp(signUpRequestBody);
        connectionRetrofit.connectWithAPI(false, requestCall, new IResultConnection() {
            @Override
            public void onSuccess(String myResponse, String url) {
                // getData runs before the dialog is dismissed; it stores the reply and starts
                // VerifyPhone.
                getData(myResponse);
                requestCall=null;
                pDialog.dismiss();
                pDialog=null;
            }
            @Override
            public void onFailure(String error, String url) {
                requestCall=null;
                pDialog.dismiss();
                pDialog=null;
                showErrorDialog(error);

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's callback manager gets every result first, so the LoginButton callback in
        // initView can fire; the Google case is handled below by its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 50) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when Google sign-in fails or is cancelled, which leads
            // to the toast below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // The Google body has a device token, email, display name and social id, but no mobile
            // or password.
            SignUpRequestBody signUpRequestBody=new SignUpRequestBody();
             signUpRequestBody.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
            signUpRequestBody.setEmail(account.getEmail());
            signUpRequestBody.setName(account.getDisplayName());
            signUpRequestBody.setSocial_id(account.getId());

            // socialName and isSocialId are set only after sendBody has started VerifyPhone and
            // finished this screen.
            sendBody(signUpRequestBody);
            socialName=account.getDisplayName();
            isSocialId=true;

        } catch (ApiException e) {

            Toast.makeText(this, "failed", Toast.LENGTH_LONG).show();

        }
    }

    private void sendBody(SignUpRequestBody signUpRequestBody) {
        // Calls delete on the shared preferences before the body goes to VerifyPhone; the social
        // paths pass their data in the intent, not in preferences.
        NSharedPreferences.getInstance(SignUp.this).delete();
        Intent intent = new Intent(this, VerifyPhone.class);
        Bundle bundle = new Bundle();
        // putSerializable needs SignUpRequestBody to be Serializable; VerifyPhone reads it back
        // under the keys "myBundle" and "myData".
        bundle.putSerializable("myData", signUpRequestBody);
        intent.putExtra("myBundle", bundle);
        startActivity(intent);
        finish();

    }

    private void getData(String myResponse) {
     // Gson maps the JSON onto SingUpResponse; getUser() and getAccess_token() must be present in
     // the reply, or the calls below fail on null.
     SingUpResponse singUpResponse=new Gson().fromJson(myResponse,SingUpResponse.class);
     NSharedPreferences nSharedPreferences=NSharedPreferences.getInstance(mContext);
        // These keys are read by later screens; for example, SuccessRegister shows the "name"
        // value.
        nSharedPreferences.putValue("name",singUpResponse.getUser().getName());
        nSharedPreferences.putValue("email",singUpResponse.getUser().getEmail());
        nSharedPreferences.putValue("mobile",singUpResponse.getUser().getMobile());
        nSharedPreferences.putValue("token",singUpResponse.getAccess_token().getAccessToken());
        nSharedPreferences.putValue("active",singUpResponse.getUser().getActive());

        startActivityWithFinished(VerifyPhone.class);

    }

    private void showErrorDialog(String contentText) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("تنبيه")
                .setContentText(contentText)
                .show();

    }
    private void initView() {
        fullName=findViewById(R.id.full_name);
        password=findViewById(R.id.password);
        email=findViewById(R.id.email);
        signupRegister=findViewById(R.id.signup_register);
        signupRegister.setOnClickListener(this);
        userMobile=findViewById(R.id.user_mobile);


        SignInButton signInButton = findViewById(R.id.sign_in_button);
         signInButton.setOnClickListener(this);
        // Relabels the Google button by taking its first child as a TextView, so it depends on
        // SignInButton's internal layout.
        TextView textView = (TextView) signInButton.getChildAt(0);
        textView.setText("تـسجيل الدخول عن طريق جوجل ");


        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
         callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("", "");
                // After Facebook login, a Graph "me" request fetches the profile; the body is
                // built only in its callback, once the reply arrives.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                try {
                                    // getString throws JSONException if "id" or "name" is missing;
                                    // the trace is printed and the user stays on this screen.
                                    socialId = object.getString("id");

                                    socialName = object.getString("name");

                                    // Although email is among the requested fields, the Facebook
                                    // body carries only the token, name and social id.
                                    SignUpRequestBody signUpRequestBody=new SignUpRequestBody();
                                    signUpRequestBody.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                                    signUpRequestBody.setName(socialName);
                                    signUpRequestBody.setSocial_id(socialId);

                                    sendBody(signUpRequestBody);
                                     isSocialId=true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                Bundle parameters = new Bundle();
                // Asks Graph for these fields; by default the me request returns only a few.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("", "");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("", "");
            }
        });

        // requestEmail makes account.getEmail() available in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }
}
