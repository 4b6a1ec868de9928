package com.example.dell.joacdemy;

import static com.example.dell.joacdemy.Backend.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.signup.SignUp;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.verify.VerifyPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        server();
    }

    @Test
    public void signUpWithTheFormThenVerifyReachesHome() {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        String mobile = newMobile();
        type(signUp, R.id.full_name, "Ali Hasan");
        type(signUp, R.id.password, "secret123");
        type(signUp, R.id.user_mobile, mobile);
        type(signUp, R.id.email, "ali@mail.example");
        tap(signUp, R.id.signup_register);
        Intent next = nextStarted(signUp);
        assertTrue(starts(next, VerifyPhone.class));
        NSharedPreferences preferences = NSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Ali Hasan", preferences.getString("name"));
        assertEquals(0, preferences.getInt("active", -1));

        VerifyPhone verify = Robolectric.buildActivity(VerifyPhone.class, next).setup().get();
        tap(verify, R.id.verfiy_resend_number);
        waitFor(() -> verify.findViewById(R.id.layout_code).isShown());
        type(verify, R.id.verify_edit_code, lastCode(mobile));
        tap(verify, R.id.verify_submit);
        assertTrue(starts(nextStarted(verify), Home.class));
        assertEquals(1, preferences.getInt("active", 0));
    }
}
