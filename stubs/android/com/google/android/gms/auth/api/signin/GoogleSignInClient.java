// Stand-in for Google Sign-In (play-services-auth): the sign-in client. Not the real library.
// getSignInIntent: action ACTION ("com.belrito.zsdk.stub.GOOGLE_SIGN_IN") with the extras
// "server_client_id" (String) and "request_email" (boolean); see GoogleSignIn for the answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public static final String ACTION = "com.belrito.zsdk.stub.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Forgets the account remembered by GoogleSignIn. */
    public void signOut() {
        GoogleSignIn.lastSignedIn = null;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION)
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.email);
    }
}
