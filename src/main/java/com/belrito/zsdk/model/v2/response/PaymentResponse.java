/*
 * Reply type of RestfulApi.processGooglePayment: Gson places the PaymentModel found under "data"
 * here, next to the fields inherited from EncodedResponseV2.
 */
package com.belrito.zsdk.model.v2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrito.zsdk.model.v2.PaymentModel;

public class PaymentResponse extends EncodedResponseV2 {

    @SerializedName("data")
    @Expose
    private PaymentModel data;

    public PaymentModel getData() {
        return data;
    }

    public void setData(PaymentModel data) {
        this.data = data;
    }
}
