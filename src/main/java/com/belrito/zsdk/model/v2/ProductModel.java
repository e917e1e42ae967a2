/*
 * Gson fills this from the product reply: show_payment becomes one ShowPayment and products a list
 * of Product. MItemPayment turns the web entry into an xx02 cell and each product into an xx01
 * cell.
 */
package com.belrito.zsdk.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payable items: an optional web payment entry and the store products.
 */
public class ProductModel {

    @SerializedName("show_payment")
    @Expose
    private ShowPayment showPayment;

    @SerializedName("products")
    @Expose
    private List<Product> products;

    public ShowPayment getShowPayment() {
        return showPayment;
    }

    public List<Product> getProducts() {
        return products;
    }

    public static class ShowPayment {

        @SerializedName("link")
        @Expose
        private String link;

        @SerializedName("image")
        @Expose
        private String image;

        public String getLink() {
            return link;
        }

        public String getImage() {
            return image;
        }
    }

    public static class Product {

        @SerializedName("product_id")
        @Expose
        private String productId;

        @SerializedName("image")
        @Expose
        private String image;

        public String getProductId() {
            return productId;
        }

        public String getImage() {
            return image;
        }
    }
}
