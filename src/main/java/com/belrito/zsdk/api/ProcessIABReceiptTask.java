/*
 * Submits a Google Play purchase receipt for server-side processing. doInBackground packs the
 * receipt data, its signature, an empty itemType and the current user into JSON. It passes that
 * text with state to processGooglePayment and enqueues the call, so the Retrofit callback receives
 * the PaymentResponse or the error.
 */
package com.belrito.zsdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.v2.UserInfoV2Model;
import com.belrito.zsdk.model.v2.response.PaymentResponse;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class ProcessIABReceiptTask extends AsyncTaskCoroutine<Void, Void> {
    private String data;
    private String signature;
    private Callback<PaymentResponse> callback;
    /**
     * Nothing in this class reassigns state, so every call sends the empty string.
     */
    private String state = "";

    public ProcessIABReceiptTask(String signature, String data, Callback<PaymentResponse> callback) {
        this.signature = signature;
        this.data = data;
        this.callback = callback;
    }

    public void setCallback(Callback<PaymentResponse> callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {

        try {
            Gson gson = new Gson();
            UserInfoV2Model userInfoV2Model = GameConfigManager.getInstance().getUserInfo().getUser();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("itemType", "");
            jsonObject.put("signature", signature);
            // The user goes in as an escaped JSON string nested inside the object, not as a child
            // object.
            jsonObject.put("user", gson.toJson(userInfoV2Model));
            Call<PaymentResponse> call = RestfulApi.getInstance().processGooglePayment(jsonObject.toString(), state);

            // The receipt and user data are not logged, only the state
            Log.e("ProcessIABReceiptTask:", " "+ state);

            // enqueue returns at once, so doInBackground finishes before any response arrives.
            call.enqueue(callback);
        } catch (JSONException e) {
            // On a JSONException no call is made and the callback never fires.
            e.printStackTrace();
        }

        return null;
    }
}
