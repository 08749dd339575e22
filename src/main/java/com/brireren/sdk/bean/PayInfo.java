/*
 * Immutable value for one purchase, built once with all three values and read through getters when
 * RequestHelper turns it into form fields.
 */
package com.brireren.sdk.bean;

/** One purchase: the amount in fen, the game's order id and the product's name. */
public class PayInfo {
    private int amount;
    private String cpOrderId;
    private String productName;

    /**
     * Nothing is checked here: a null id or name, or a zero or negative amount, is stored and
     * later sent as given.
     */
    public PayInfo(int amount, String cpOrderId, String productName) {
        this.amount = amount;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public String toString() {
        return "PayInfo{amount=" + amount + ", cpOrderId='" + cpOrderId + "', productName='" + productName + "'}";
    }
}
