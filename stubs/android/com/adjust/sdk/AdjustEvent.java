// Stand-in for the Adjust SDK: an event as Adjust.trackEvent records it. Not the real SDK.
package com.adjust.sdk;

public final class AdjustEvent {
    public final String token;
    public Double revenue;
    public String currency;
    public String orderId;
    public String productId;

    public AdjustEvent(String token) {
        this.token = token;
    }

    /**
     * setRevenue stores anything, unlike Adjust, which rejects negative revenue or no currency.
     */
    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return token + " revenue=" + revenue + " " + currency + " orderId=" + orderId + " productId=" + productId;
    }
}
