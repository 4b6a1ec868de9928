// Stand-in for Facebook Login (a sign-in service): the signed-in user the token stands for.
package com.facebook;

public class AccessToken {
    final String userId, name, email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
