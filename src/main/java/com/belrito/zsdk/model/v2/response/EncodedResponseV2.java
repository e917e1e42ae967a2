/*
 * Gson fills status and message for every subclass reply; a missing status reads as 0, which is
 * not 200.
 */
package com.belrito.zsdk.model.v2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the v2 replies: "status" (200 = ok) and "message".
 */
public class EncodedResponseV2 {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
