/*
 * Holds the UserInfoV2Model under "data" for the post-login and social login calls, and can also
 * build itself from a raw JSON string.
 */
package com.belrito.zsdk.model.v2.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrito.zsdk.model.v2.UserInfoV2Model;

public class UserInfoResponse extends EncodedResponseV2 {

    @SerializedName("data")
    @Expose
    private UserInfoV2Model data;

    public UserInfoV2Model getData() {
        return data;
    }

    public void setData(UserInfoV2Model data) {
        this.data = data;
    }

    /**
     * Trims surrounding whitespace before parsing with a default Gson; a null argument throws
     * NullPointerException at trim.
     */
    public static UserInfoResponse parse(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json.trim(), UserInfoResponse.class);
    }
}
