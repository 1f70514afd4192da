package com.ralsavia.reader.social;

import org.json.JSONObject;

/**
 * Result of a social sign-in: the user's data, or the error (possibly null or empty).
 */
public interface GplusLoginCallback {

    void onSuccess(JSONObject loginData);

    void onFailure(JSONObject error);
}
