package com.belrito.zsdk.api;

import com.belrito.zsdk.model.v2.response.UserInfoResponse;
import com.belrito.zsdk.network.RestfulApi;

import retrofit2.Call;

/**
 * Logs in with a Google token (POST login-google), as LoginFBTask does with a Facebook one.
 */
public class LoginGoogleTask extends LoginFBTask {

    public LoginGoogleTask(String token, Listener listener) {
        super(token, listener);
    }

    @Override
    protected Call<UserInfoResponse> call(String token) {
        return RestfulApi.getInstance().loginGoogle(token);
    }

    public interface Listener extends LoginFBTask.Listener {
    }
}
