/*
 * Robolectric tests of the account screens: form sign-up, the two account-picker buttons, phone
 * verification, login, launcher routing, the signed-out reset and the profile. Each test types
 * into views and taps buttons with the Backend helpers, then checks the next started Intent and
 * the values in NSharedPreferences, since those values decide every later route. Every test makes
 * a fresh mobile with newMobile, and the verification code typed is the one lastCode returns for
 * that number. Steps that follow a network reply wait with waitFor on a visible change before they
 * assert.
 */
package com.example.dell.joacdemy;

import static com.example.dell.joacdemy.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.dell.joacdemy.fundamental.SplashActivity;
import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.login.Login;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.signup.SignUp;
import com.example.dell.joacdemy.signup.SignUpRequestBody;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.example.dell.joacdemy.verify.VerifyPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.signin.AccountPicker;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    NSharedPreferences preferences;

    @Before
    public void setUp() {
        // The wrapper reads the application's preferences file, the same one the activities write
        // through their own contexts, so values set here reach the screens and the reverse.
        server();
        preferences = NSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private String errorShown() {
        // Returns the content text of the error-type dialog that dialog() finds, so a check
        // compares the message the screen showed.
        return dialog(SweetAlertDialog.ERROR_TYPE).getContentText();
    }

    private static Intent account(String name, String email) {
        return new Intent().putExtra(AccountPicker.EXTRA_ID, "id-" + email)
                .putExtra(AccountPicker.EXTRA_NAME, name).putExtra(AccountPicker.EXTRA_EMAIL, email);
    }

    /** Taps a sign-in button and answers the stand-in account screen it opens; returns its request code. */
    private static int signIn(SignUp signUp, int button, int resultCode, Intent account) {
        tap(signUp, button);
        // The request code is read from the started-for-result intent, and that same intent is
        // answered, so SignUp's onActivityResult gets the result just as it would from the real
        // picker.
        IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        assertTrue(starts(shadowOf(signUp).getNextStartedActivity(), AccountPicker.class));
        shadowOf(signUp).receiveResult(request.intent, resultCode, account);
        return request.requestCode;
    }

    @Test
    public void signUpWithTheFormThenVerifyReachesHome() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        // A fresh number keeps this registration from colliding with one made by another test.
        String mobile = newMobile();
        type(signUp, R.id.full_name, "Ali Hasan");
        type(signUp, R.id.password, "secret123");
        type(signUp, R.id.user_mobile, mobile);
        type(signUp, R.id.email, mobile + "@mail.example");
        tap(signUp, R.id.signup_register);
        Intent next = nextStarted(signUp);
        assertTrue(starts(next, VerifyPhone.class));
        assertEquals("Ali Hasan", preferences.getString("name"));
        assertEquals(mobile, preferences.getString("mobile"));
        // Registration alone stores the user with active 0. The default -1 makes a missing value
        // fail this check instead of passing as 0.
        assertEquals(0, preferences.getInt("active", -1));

        // With the stored token VerifyPhone asks the server to resend the code, to the number as
        // typed without its spaces.
        VerifyPhone verify = Robolectric.buildActivity(VerifyPhone.class, next).setup().get();
        type(verify, R.id.verify_number_edit, " " + mobile + " ");
        tap(verify, R.id.verfiy_resend_number);
        // The code-entry layout showing means the resend reply has arrived.
        waitFor(() -> verify.findViewById(R.id.layout_code).isShown());
        type(verify, R.id.verify_edit_code, lastCode(mobile));
        tap(verify, R.id.verify_submit);
        assertTrue(starts(nextStarted(verify), Home.class));
        // Verification sets the stored flag to 1, which the launcher then routes to Home.
        assertEquals(1, preferences.getInt("active", 0));
    }

    @Test
    public void signUpFormChecksRunInOrder() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        tap(signUp, R.id.signup_register);
        // The checks stop at the first one that fails, so an empty form shows the first check's
        // message, and each later step fixes one field to reach the next check.
        assertEquals("يرجى ادخل الاسم كاملاً", errorShown());
        type(signUp, R.id.full_name, "Ali");
        type(signUp, R.id.password, "short");
        tap(signUp, R.id.signup_register);
        // Only the start of the message is compared.
        assertTrue(errorShown().startsWith("يجب اختيار كلمة المرور"));
        type(signUp, R.id.password, "secret123");
        // Six digits, too short to pass the length check.
        type(signUp, R.id.user_mobile, "079123");
        tap(signUp, R.id.signup_register);
        assertEquals("يجب عليك ادخال رقم هاتفك مكون من 10 خانات", errorShown());
        type(signUp, R.id.user_mobile, newMobile());
        type(signUp, R.id.email, "not-an-email");
        tap(signUp, R.id.signup_register);
        assertEquals("ادخل بريدك الالكتروني الصحيح", errorShown());
        // No screen starts while any check fails.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void launcherRoutesByTokenAndActiveFlag() {
        // Only stored values change between the two launches, so the route depends on the active
        // flag alone: 0 goes to VerifyPhone and 1 goes to Home.
        preferences.putValue("token", "t");
        preferences.putValue("active", 0);
        assertTrue(starts(shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity(), VerifyPhone.class));
        preferences.putValue("active", 1);
        assertTrue(starts(shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity(), Home.class));
    }

    @Test
    public void logInOpensHomeForAnActiveUserAndVerifyPhoneOtherwise() throws Exception {
        // The user is created first to get a known mobile, then preferences are cleared so that
        // Login starts signed out.
        signedInUser(RuntimeEnvironment.getApplication(), "Active");
        String mobile = preferences.getString("mobile");
        preferences.delete();
        Login login = Robolectric.setupActivity(Login.class);
        type(login, R.id.login_name, mobile);
        type(login, R.id.login_password, "secret123");
        tap(login, R.id.login_submit);
        assertTrue(starts(nextStarted(login), Home.class));
        assertEquals("Active", preferences.getString("name"));
        assertEquals(1, preferences.getInt("active", 0));

        String inactive = newMobile();
        // Registering straight through call() leaves the account unverified. Logging in with its
        // email instead of the mobile then shows that either login is accepted, and that it routes
        // to VerifyPhone.
        call("register/app", "{\"name\":\"New\",\"email\":\"" + inactive + "@mail.example\",\"mobile\":\"" + inactive + "\",\"password\":\"secret123\"}", null);
        Login again = Robolectric.setupActivity(Login.class);
        type(again, R.id.login_name, inactive + "@mail.example");
        type(again, R.id.login_password, "secret123");
        tap(again, R.id.login_submit);
        assertTrue(starts(nextStarted(again), VerifyPhone.class));
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        tap(login, R.id.login_submit);
        // With both fields empty, no request is sent and the local message appears.
        assertTrue(errorShown().startsWith("يرجى ادخال"));
        signedInUser(RuntimeEnvironment.getApplication(), "Ali");
        type(login, R.id.login_name, preferences.getString("mobile"));
        type(login, R.id.login_password, "wrong-password");
        tap(login, R.id.login_submit);
        // A wrong password brings the server's own text into the same error dialog through
        // onFailure.
        waitFor(() -> "The password is not correct".equals(errorShown()));
        tap(login, R.id.login_signup);
        assertTrue(starts(shadowOf(login).getNextStartedActivity(), SignUp.class));
    }

    @Test
    public void googleSignUpHandsTheAccountToVerifyPhoneWhichRegistersTheNumber() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        String mobile = newMobile();
        // The Google button must start its picker with request code 50.
        assertEquals(50, signIn(signUp, R.id.sign_in_button, Activity.RESULT_OK, account("Google User", mobile + "@mail.example")));
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertTrue(starts(next, VerifyPhone.class));
        // The account reaches VerifyPhone as a SignUpRequestBody under "myData" in the "myBundle"
        // extra, not through preferences.
        assertTrue(next.getBundleExtra("myBundle").getSerializable("myData") instanceof SignUpRequestBody);

        // Without a token the number goes to register/app with the passed body.
        VerifyPhone verify = Robolectric.buildActivity(VerifyPhone.class, next).setup().get();
        type(verify, R.id.verify_number_edit, mobile);
        tap(verify, R.id.verfiy_resend_number);
        waitFor(() -> verify.findViewById(R.id.layout_code).isShown());
        // The name is stored as soon as register/app answers, before any code is entered.
        assertEquals("Google User", preferences.getString("name"));
        type(verify, R.id.verify_edit_code, lastCode(mobile));
        tap(verify, R.id.verify_submit);
        assertTrue(starts(nextStarted(verify), Home.class));
    }

    @Test
    public void googleSignInWithoutAnAccountShowsFailed() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        signIn(signUp, R.id.sign_in_button, Activity.RESULT_CANCELED, null);
        // A cancelled Google pick shows a toast and starts nothing.
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void facebookSignUpHandsTheAccountToVerifyPhoneAndCancelDoesNothing() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        signIn(signUp, R.id.login_button, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // The Facebook button opens the same picker and, on success, also hands a body to
        // VerifyPhone.
        signIn(signUp, R.id.login_button, Activity.RESULT_OK, account("Face User", "face@mail.example"));
        Intent next = nextStarted(signUp);
        assertTrue(starts(next, VerifyPhone.class));
        assertNotNull(next.getBundleExtra("myBundle").getSerializable("myData"));
    }

    @Test
    public void verifyPhoneRejectsWrongLengthsAndAWrongCode() {
        Bundle body = new Bundle();
        body.putSerializable("myData", new SignUpRequestBody());
        VerifyPhone verify = Robolectric.buildActivity(VerifyPhone.class, new Intent().putExtra("myBundle", body)).setup().get();
        // Three digits fail the length check before any request is made.
        type(verify, R.id.verify_number_edit, "079");
        tap(verify, R.id.verfiy_resend_number);
        assertEquals("يجب عليك ادخال رقم هاتفك مكون من 10 خانات", errorShown());
        type(verify, R.id.verify_number_edit, newMobile());
        tap(verify, R.id.verfiy_resend_number);
        waitFor(() -> verify.findViewById(R.id.layout_code).isShown());
        // A three-digit code is refused locally and never reaches the server.
        type(verify, R.id.verify_edit_code, "123");
        tap(verify, R.id.verify_submit);
        assertEquals("يجب عليك ادخال الكود", errorShown());
        // Chooses whichever of the two codes differs from the real one, so this submission is
        // always wrong.
        String wrong = lastCode(preferences.getString("mobile")).equals("00000") ? "11111" : "00000";
        type(verify, R.id.verify_edit_code, wrong);
        tap(verify, R.id.verify_submit);
        waitFor(() -> "The code is not correct".equals(dialog(SweetAlertDialog.ERROR_TYPE).getContentText()));
        // A refused code leaves the stored flag at 0.
        assertEquals(0, preferences.getInt("active", 0));
    }

    @Test
    public void unauthenticatedReplyClearsPreferencesAndOpensLogin() {
        preferences.putValue("name", "Ali");
        preferences.putValue("token", "unknown-token");
        // The unknown token gets an unauthenticated reply to the course-list request, which clears
        // every stored value and opens Login.
        ListMyCourses screen = Robolectric.setupActivity(ListMyCourses.class);
        Intent next = nextStarted(screen);
        assertTrue(starts(next, Login.class));
        // Masking the flags checks CLEAR_TASK alone, so other flags set alongside it do not affect
        // the result.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull(preferences.getString("token"));
        assertNull(preferences.getString("name"));
    }

    @Test
    public void profileShowsTheStoredUser() {
        preferences.putValue("name", "Ali Hasan");
        preferences.putValue("mobile", "0791234567");
        preferences.putValue("email", "ali@mail.example");
        // Values put into preferences here must show on the profile exactly as stored.
        UserInfo info = Robolectric.setupActivity(UserInfo.class);
        assertEquals("Ali Hasan", ((android.widget.TextView) info.findViewById(R.id.info_name)).getText().toString());
        assertEquals("0791234567", ((android.widget.TextView) info.findViewById(R.id.info_phone)).getText().toString());
        assertEquals("ali@mail.example", ((android.widget.TextView) info.findViewById(R.id.info_email)).getText().toString());
    }
}
