/*
 * Reply type of RestfulApi.getPayItem, holding the ProductModel that Gson reads from "data" next
 * to the fields inherited from EncodedResponseV2.
 */
package com.belrito.zsdk.model.v2.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrito.zsdk.model.v2.ProductModel;

public class ProductResponse extends EncodedResponseV2 {

    @SerializedName("data")
    @Expose
    private ProductModel data;

    public ProductModel getData() {
        return data;
    }

    public void setData(ProductModel data) {
        this.data = data;
    }
}
