package com.ralsavia.reader.model.issue;

/**
 * How an issue is sold: its record's "productType" ("free", "digital", "subscription",
 * "consumable").
 */
public enum ProductType {
    FREE, DIGITAL, SUBSCRIPTION, CONSUMABLE;

    /** The type named in a record; an unknown or missing name is a digital (single) issue. */
    public static ProductType fromName(String name) {
        for (ProductType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DIGITAL;
    }

    public boolean isFree() {
        return this == FREE;
    }

    /** The Play billing item type: "subs" for subscriptions, else "inapp". */
    public String getItemType() {
        return this == SUBSCRIPTION ? "subs" : "inapp";
    }
}
