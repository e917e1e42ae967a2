/*
 * Logs in with a provider token and passes either the whole Retrofit response or the failure to
 * the listener. doInBackground builds its request through the overridable call method, which is
 * how LoginGoogleTask reuses the same checks and callbacks for another endpoint.
 */
package com.belrito.zsdk.api;

import com.belrito.zsdk.model.v2.response.UserInfoResponse;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Logs in with a Facebook token (POST login-fb). The listener runs on the main
 * thread: onSuccess when the reply has status 200 and data, onFailure otherwise.
 */
public class LoginFBTask extends AsyncTaskCoroutine<Void, Void> {
    private final String token;
    private final Listener listener;
    /**
     * Keeps the whole Retrofit response, not just the body, so the listener can also read the HTTP
     * code and headers; set only when the body passes the checks.
     */
    private Response<UserInfoResponse> response;
    private Throwable error;

    public LoginFBTask(String token, Listener listener) {
        this.token = token;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            // call is resolved on the runtime class, so a subclass changes only the endpoint, not
            // the checks.
            Response<UserInfoResponse> reply = call(token).execute();
            UserInfoResponse body = reply.body();
            if (body != null && body.getStatus() == 200 && body.getData() != null) {
                response = reply;
            } else {
                // A reply without a body, with a JSON status other than 200 or without data
                // becomes an IOException carrying the HTTP code.
                error = new IOException("login refused: HTTP " + reply.code());
            }
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    /**
     * The only hook for subclasses; it must return a fresh Call, because execute runs it at once.
     */
    protected Call<UserInfoResponse> call(String token) {
        return RestfulApi.getInstance().loginFB(token);
    }

    @Override
    public void onPostExecute(Void result) {
        if (response != null) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(error);
        }
    }

    public interface Listener {
        void onSuccess(Response<UserInfoResponse> response);

        void onFailure(Throwable t);
    }
}
