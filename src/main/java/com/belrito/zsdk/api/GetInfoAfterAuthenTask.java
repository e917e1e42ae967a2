package com.belrito.zsdk.api;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.model.v2.response.UserInfoResponse;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;
import com.belrito.zsdk.utils.EncryptionUtils;

import retrofit2.Response;

/**
 * Checks the stored token (GET check-token). The listener runs on the main thread: onSuccess with
 * any HTTP reply (the caller checks its code and status), onFailure when none came.
 */
public class GetInfoAfterAuthenTask extends AsyncTaskCoroutine<Void, Void> {
    private final Listener listener;
    private Response<UserInfoResponse> response;
    private Throwable error;

    public GetInfoAfterAuthenTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            String sign = EncryptionUtils.getSignedString(Library.getApplicationContext());
            response = RestfulApi.getInstance().getInfoAfterAuthen(sign).execute();
        } catch (Exception e) {
            error = e;
        }
        return null;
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
