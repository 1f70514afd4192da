package com.ralsavia.billing.purchase;

/**
 * A purchase in progress: the store product, its Play item type and the developer payload.
 */
public class PurchaseData {

    private final String productId;
    private final String productType;
    private final String payload;

    public PurchaseData(String productId, String productType, String developerPayload) {
        this.productId = productId;
        this.productType = productType;
        this.payload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getPayload() {
        return payload;
    }
}
