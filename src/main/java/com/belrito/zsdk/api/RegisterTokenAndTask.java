/*
 * Sends a push registration id to the server with a blocking Retrofit call; the response is
 * discarded and an IOException is only printed.
 */
package com.belrito.zsdk.api;

import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;

import java.io.IOException;

public class RegisterTokenAndTask extends AsyncTaskCoroutine<Void, Void> {
    private String regId;

    public RegisterTokenAndTask(String regId) {
        this.regId = regId;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            RestfulApi.getInstance().registerTokenAnd(regId).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
