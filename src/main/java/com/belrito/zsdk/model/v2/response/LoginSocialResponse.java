/*
 * Carries a UserInfoV2Model under "data" on top of EncodedResponseV2's fields; it has the same
 * shape as UserInfoResponse, but without its parse helper.
 */
package com.belrito.zsdk.model.v2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrito.zsdk.model.v2.UserInfoV2Model;

public class LoginSocialResponse extends EncodedResponseV2 {

    @SerializedName("data")
    @Expose
    private UserInfoV2Model data;

    public UserInfoV2Model getData() {
        return data;
    }

    public void setData(UserInfoV2Model data) {
        this.data = data;
    }
}
