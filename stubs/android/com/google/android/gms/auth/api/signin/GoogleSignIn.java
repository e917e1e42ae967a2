// Stand-in for Google Sign-In (play-services-auth): the plain sign-in. Not the real library.
// The sign-in Intent (GoogleSignInClient.getSignInIntent, action
// "com.belrito.zsdk.stub.GOOGLE_SIGN_IN") is answered by no app; whoever plays the sign-in (a
// test) returns a result Intent with the id token in the extra EXTRA_ID_TOKEN ("id_token").
// The account so signed in is remembered for this process until GoogleSignInClient.signOut().
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "id_token";

    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Success with the id token of the result Intent; without one, fails with ApiException (canceled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.CANCELED, "no id_token in the sign-in result")));
        }
        lastSignedIn = new GoogleSignInAccount(idToken);
        return Tasks.forResult(lastSignedIn);
    }
}
