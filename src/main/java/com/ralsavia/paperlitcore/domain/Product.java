/*
 * Wraps one product from the purchase server. Store and validity details are read from nested
 * objects, and missing parts give 0, null or an empty list. Two products are equal when their
 * numeric productId matches.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the purchase server: its type ("digital", "subscription", "consumable", ...), its
 * store product and what it is valid on ("validOn").
 */
public class Product extends JsonModel<Product> {

    public int getProductId() {
        JSONObject json = getJsonObject();
        // optInt gives 0 when "productId" is missing or not a number.
        return json != null ? json.optInt("productId") : 0;
    }

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public boolean isRedeemable() {
        return getBoolean("redeemable", false);
    }

    public String getStoreProductId() {
        JSONObject stores = (JSONObject) getValue("storeProducts");
        JSONObject googlePlay = stores != null ? stores.optJSONObject("googleplay") : null;
        // Only the "googleplay" entry is read, and the result is null when "storeProducts", that
        // entry or its "storeProductId" is missing.
        return googlePlay != null ? googlePlay.optString("storeProductId", null) : null;
    }

    public int getDurationInDays() {
        // validOn() never returns null, so a product without "validOn" reports 0 here and in the
        // two getters below.
        return validOn().optInt("durationInDays");
    }

    public int getNumberOfIssues() {
        return validOn().optInt("numberOfIssues");
    }

    public int getBackwardDurationInDays() {
        return validOn().optInt("backwardDurationInDays");
    }

    public List<String> getPublications() {
        List<String> publications = new ArrayList<String>();
        // Elements that are not strings are turned into text by optString.
        JSONArray array = validOn().optJSONArray("publications");
        for (int i = 0; array != null && i < array.length(); i++) {
            publications.add(array.optString(i));
        }
        return publications;
    }

    private JSONObject validOn() {
        Object validOn = getValue("validOn");
        // When "validOn" is missing or is not an object, a fresh empty object is returned, so
        // every getter that uses it falls back to its default.
        return validOn instanceof JSONObject ? (JSONObject) validOn : new JSONObject();
    }

    @Override
    public boolean equals(Object o) {
        // Products are equal on productId alone. Two products without an id both read 0, so they
        // also compare equal.
        return o instanceof Product && ((Product) o).getProductId() == getProductId();
    }

    @Override
    public int hashCode() {
        // Uses the same productId that equals compares, which keeps equal products in the same
        // hash bucket.
        return getProductId();
    }
}
