/*
 * Fetches the game config and passes either the config or the reason for failure to the listener.
 * doInBackground makes the blocking call and sets exactly one of game or error, and onPostExecute
 * chooses the callback by whether game was set.
 */
package com.belrito.zsdk.api;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.model.Game;
import com.belrito.zsdk.model.v2.response.ConfigResponse;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;
import com.belrito.zsdk.utils.EncryptionUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches the game config (GET config). The listener runs on the main thread: onSuccess when the
 * reply has status 200 and data, onFailure otherwise.
 */
public class GetInfoBeforeAuthenTask extends AsyncTaskCoroutine<Void, Void> {
    private final Listener listener;
    /**
     * Set only when the reply passes all three checks; while it is null, onPostExecute reports
     * failure.
     */
    private Game game;
    private Throwable error;

    public GetInfoBeforeAuthenTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            String sign = EncryptionUtils.getSignedString(Library.getApplicationContext());
            Response<ConfigResponse> response = RestfulApi.getInstance().getInfoBeforeAuthen(sign).execute();
            ConfigResponse body = response.body();
            // Retrofit's body() is null on a non-2xx reply, so an HTTP 500 fails here with "HTTP
            // 500"; an HTTP 200 whose JSON status is not 200 also fails, with "HTTP 200".
            if (body != null && body.getStatus() == 200 && body.getData() != null) {
                game = body.getData();
            } else {
                error = new IOException("config refused: HTTP " + response.code());
            }
        } catch (Exception e) {
            // Signing, network or parsing exceptions end here, so error is set on every path that
            // leaves game null.
            error = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (game != null) {
            listener.onSuccess(game);
        } else {
            // error is non-null here, because each branch that skips setting game sets error
            // instead.
            listener.onFailure(error);
        }
    }

    public interface Listener {
        void onSuccess(Game gameConfig);

        void onFailure(Throwable t);
    }
}
