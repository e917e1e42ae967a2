/*
 * Holds one payment record that Gson fills from the "data" object of a PaymentResponse, each field
 * bound to the JSON key named in its @SerializedName, with plain getters and setters for reading
 * and overwriting it. The two prices, the role and area ids, state, details and product are kept
 * as strings, while order, user, status, time and sandbox values are numeric.
 */
package com.belrito.zsdk.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentModel {

    @SerializedName("details")
    @Expose
    private String details;

    /**
     * Kept as long, unlike userId and time, so an order number past the int range still parses;
     * Gson throws on such a number in an int field.
     */
    @SerializedName("order_id")
    @Expose
    private long orderId;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("order_product")
    @Expose
    private String orderProduct;

    @SerializedName("user_id")
    @Expose
    private int userId;

    /**
     * Both prices are strings, so the JSON value is kept as sent, and any arithmetic needs an
     * explicit parse by the caller.
     */
    @SerializedName("platform_price")
    @Expose
    private String platformPrice;

    @SerializedName("game_price")
    @Expose
    private String gamePrice;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("time")
    @Expose
    private int time;

    @SerializedName("game_role_id")
    @Expose
    private String gameRoleId;

    @SerializedName("game_area_id")
    @Expose
    private String gameAreaId;

    @SerializedName("is_sandbox")
    @Expose
    private int isSandbox;

    /**
     * Unlike is_sandbox, which is read into an int, is_event binds to a boolean, whose getter is
     * named isIsEvent.
     */
    @SerializedName("is_event")
    @Expose
    private boolean isEvent;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderProduct() {
        return orderProduct;
    }

    public void setOrderProduct(String orderProduct) {
        this.orderProduct = orderProduct;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPlatformPrice() {
        return platformPrice;
    }

    public void setPlatformPrice(String platformPrice) {
        this.platformPrice = platformPrice;
    }

    public String getGamePrice() {
        return gamePrice;
    }

    public void setGamePrice(String gamePrice) {
        this.gamePrice = gamePrice;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getGameAreaId() {
        return gameAreaId;
    }

    public void setGameAreaId(String gameAreaId) {
        this.gameAreaId = gameAreaId;
    }

    public int getIsSandbox() {
        return isSandbox;
    }

    public void setIsSandbox(int isSandbox) {
        this.isSandbox = isSandbox;
    }

    public boolean isIsEvent() {
        return isEvent;
    }

    public void setIsEvent(boolean isEvent) {
        this.isEvent = isEvent;
    }
}
