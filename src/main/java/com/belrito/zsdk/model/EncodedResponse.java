package com.belrito.zsdk.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrito.zsdk.model.v2.response.EncodedResponseV2;

import java.nio.charset.StandardCharsets;

/**
 * Old-protocol reply: status, message and "data", a Base64 (UTF-8) JSON text.
 */
public class EncodedResponse extends EncodedResponseV2 {

    @SerializedName("data")
    @Expose
    private String data;

    public static EncodedResponse parse(String json) {
        return new Gson().fromJson(json.trim(), EncodedResponse.class);
    }

    /**
     * The JSON text that "data" holds. A null "data" throws.
     */
    public String getDecodedData() {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
