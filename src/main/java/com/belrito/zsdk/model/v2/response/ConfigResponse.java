/*
 * Wraps the Game object found under "data" in a configuration reply, on top of the fields of
 * EncodedResponseV2; RestfulApi.getInfoBeforeAuthen returns it.
 */
package com.belrito.zsdk.model.v2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrito.zsdk.model.Game;

public class ConfigResponse extends EncodedResponseV2 {

    @SerializedName("data")
    @Expose
    private Game data;

    public Game getData() {
        return data;
    }

    public void setData(Game data) {
        this.data = data;
    }
}
