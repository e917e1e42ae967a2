package com.belrito.zsdk.model;

import com.belrito.zsdk.model.v2.ProductModel;

/**
 * One cell of the payment grid. Category "xx01" is a store product (productId = its store id);
 * "xx02" is the web payment page (productId = its link).
 */
public class MItemPayment {
    private String categoryItem;
    private String productId;
    private String urlPng;

    private MItemPayment(String categoryItem, String productId, String urlPng) {
        this.categoryItem = categoryItem;
        this.productId = productId;
        this.urlPng = urlPng;
    }

    public static MItemPayment getMItemPaymentFromWebPayment(ProductModel.ShowPayment showPayment) {
        return new MItemPayment("xx02", showPayment.getLink(), showPayment.getImage());
    }

    public static MItemPayment getMItemPaymentFromProduct(ProductModel.Product product) {
        return new MItemPayment("xx01", product.getProductId(), product.getImage());
    }

    public String getCategoryItem() {
        return categoryItem;
    }

    public String getProductId() {
        return productId;
    }

    public String getUrlPng() {
        return urlPng;
    }
}
