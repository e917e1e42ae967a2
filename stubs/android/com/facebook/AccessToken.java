// Stand-in for the Facebook SDK: the access token string of a sign-in. Not the real SDK.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
