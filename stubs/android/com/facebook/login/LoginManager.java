// Stand-in for the Facebook SDK: sign-out. Not the real SDK.
// The plain sign-in keeps no session (the token only passes through the result Intent), so
// logOut has nothing to clear; it only logs.
package com.facebook.login;

import android.util.Log;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.i("LoginManager", "stand-in logOut");
    }
}
