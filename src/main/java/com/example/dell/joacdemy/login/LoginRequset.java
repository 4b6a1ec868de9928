package com.example.dell.joacdemy.login;

/**
 * Body of POST login/app; the field names are KeysJSONConnection.LOGIN and PASSWORD.
 */
public class LoginRequset {
    private String login;
    private String password;

    public LoginRequset(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
