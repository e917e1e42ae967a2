// Stand-in for the Facebook SDK: the sign-in button (a plain Button, usable in an XML layout). Not the real SDK.
// A click starts, for result REQUEST_CODE (4016), an Intent with action ACTION
// ("com.belrito.zsdk.stub.FACEBOOK_SIGN_IN") and the read permissions in the string-list extra
// "permissions". No app answers that action; whoever plays the sign-in (a test:
// shadowOf(activity).receiveResult(...)) returns RESULT_OK with the token in the extra
// EXTRA_ACCESS_TOKEN ("access_token"), or RESULT_CANCELED; the activity hands it to
// CallbackManager.onActivityResult. If nothing can be started, the callback hears onError.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final int REQUEST_CODE = 4016;
    public static final String ACTION = "com.belrito.zsdk.stub.FACEBOOK_SIGN_IN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
        setOnClickListener(v -> {
            Intent intent = new Intent(ACTION)
                    .putStringArrayListExtra("permissions", new ArrayList<>(readPermissions));
            try {
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                callback.onError(new FacebookException("no sign-in app answers " + ACTION));
            }
        });
    }
}
