/*
 * Gson-serialized verification body holding the typed code, the mobile and the device token. Each
 * field is null until its setter is called, and a null field is left out of the JSON by default.
 */
package com.example.dell.joacdemy.verify;

/**
 * Body of POST verify.
 */
public class RequestBody {
    private String code;
    private String mobile;
    private String deviceToken;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
