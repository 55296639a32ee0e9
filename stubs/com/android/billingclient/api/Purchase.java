// Stand-in for Play Billing's Purchase: a plain record. The stand-in store never makes one; only a
// test does (see BillingClient.addPurchaseForTest).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final boolean acknowledged;

    public Purchase(List<String> products, String purchaseToken, String orderId, int purchaseState, boolean acknowledged) {
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() { return products; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getOrderId() { return orderId; }

    /**
     * Holds only the order id and token, where Play's JSON also holds the products, time and
     * state.
     */
    public String getOriginalJson() { return "{\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}"; }

    /**
     * Always empty, where Play gives a signature over the original JSON.
     */
    public String getSignature() { return ""; }

    public int getPurchaseState() { return purchaseState; }

    public boolean isAcknowledged() { return acknowledged; }

    @Override
    public String toString() { return "Purchase. Json: " + getOriginalJson(); }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
