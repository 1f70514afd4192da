/*
 * Gives names to the integer response codes of the Play billing service; each constant's position
 * in the enum is the code it stands for.
 */
package com.ralsavia.billing;

/**
 * Google Play billing response codes.
 */
public class BillingResponses {

    /**
     * Declaration order is the mapping: RESULT_OK is 0 and RESULT_ITEM_NOT_OWNED is 8, so
     * inserting or reordering constants shifts every code.
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR, RESULT_ITEM_ALREADY_OWNED,
        RESULT_ITEM_NOT_OWNED;

        /** Unknown codes read as RESULT_ERROR. */
        public static ResponseCode fromCode(int code) {
            ResponseCode[] values = values();
            // For example 8 gives RESULT_ITEM_NOT_OWNED, while 9 or -1 fall outside the array and
            // give RESULT_ERROR.
            return code >= 0 && code < values.length ? values[code] : RESULT_ERROR;
        }
    }
}
