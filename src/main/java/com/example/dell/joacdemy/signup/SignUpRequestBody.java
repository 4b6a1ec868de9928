/*
 * Built through setters only, because Gson reads the private fields directly. Any field never set
 * stays null and is dropped from the JSON by Gson's defaults. A body with no setter called, as one
 * test passes, still serializes and travels in a bundle.
 */
package com.example.dell.joacdemy.signup;

import java.io.Serializable;

/**
 * Body of POST register/app. Serializable: SignUp hands it to VerifyPhone in a bundle.
 */
public class SignUpRequestBody implements Serializable {
    private String name;
    private String email;
    private String mobile;
    private String password;
    private String social_id;
    private String deviceToken;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
