/*
 * Fetches the payable items for a state and passes either the product model or the failure to the
 * listener. doInBackground sets exactly one of productModel or error, and onPostExecute chooses
 * the callback from that.
 */
package com.belrito.zsdk.api;

import com.belrito.zsdk.model.v2.ProductModel;
import com.belrito.zsdk.model.v2.response.ProductResponse;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches the payable items for a state (GET product). The listener runs on the main thread:
 * onSuccess when the reply has status 200 and data, onFailure otherwise.
 */
public class GetPayItemTask extends AsyncTaskCoroutine<Void, Void> {
    /**
     * Passed unchanged to the product request; no sign is computed for this call.
     */
    private final String state;
    private final Listener listener;
    private ProductModel productModel;
    private Throwable error;

    public GetPayItemTask(String state, Listener listener) {
        this.state = state;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            Response<ProductResponse> response = RestfulApi.getInstance().getPayItem(state).execute();
            ProductResponse body = response.body();
            // A missing body (Retrofit gives null for non-2xx), a JSON status other than 200 or
            // null data all become an IOException that carries the HTTP code.
            if (body != null && body.getStatus() == 200 && body.getData() != null) {
                productModel = body.getData();
            } else {
                error = new IOException("products refused: HTTP " + response.code());
            }
        } catch (Exception e) {
            // Network or parsing exceptions end here, so a null productModel always comes with an
            // error.
            error = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (productModel != null) {
            listener.onSuccess(productModel);
        } else {
            listener.onFailure(error);
        }
    }

    public interface Listener {
        void onSuccess(ProductModel productModel);

        void onFailure(Throwable t);
    }
}
