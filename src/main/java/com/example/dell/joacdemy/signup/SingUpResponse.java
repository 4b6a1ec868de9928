/*
 * Gson model of the account reply: the user's name, email, mobile and active flag, plus the access
 * token, which Login stores in NSharedPreferences.
 */
package com.example.dell.joacdemy.signup;

/**
 * Reply of register/app and login/app.
 */
public class SingUpResponse {
    private UserBean user;
    private AccessTokenBean access_token;

    public UserBean getUser() {
        return user;
    }

    public AccessTokenBean getAccess_token() {
        return access_token;
    }

    public static class UserBean {
        private String name;
        private String email;
        private String mobile;
        /**
         * An int, not a boolean. Login and SplashActivity treat only 1 as verified, and a missing
         * key parses as 0, which routes to VerifyPhone.
         */
        private int active;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public int getActive() {
            return active;
        }
    }

    public static class AccessTokenBean {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
