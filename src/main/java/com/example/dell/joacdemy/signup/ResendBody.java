/*
 * Gson-serialized resend body. A field left unset stays null, and default Gson leaves it out of
 * the JSON.
 */
package com.example.dell.joacdemy.signup;

/**
 * Body of POST resendCode.
 */
public class ResendBody {
    private String mobile;
    private String deviceToken;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
