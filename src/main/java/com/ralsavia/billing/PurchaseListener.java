package com.ralsavia.billing;

/**
 * Answer of a product type look-up.
 */
public interface PurchaseListener {

    void onProductType(String productId, String productType);

    void onError();
}
