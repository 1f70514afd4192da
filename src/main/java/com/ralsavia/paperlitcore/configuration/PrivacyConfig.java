/*
 * Reads the privacy policy URL and a general URL from loaded JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import android.text.TextUtils;

import com.ralsavia.reader.util.JsonModel;

public class PrivacyConfig extends JsonModel<PrivacyConfig> {

    private final String privacyPolicyKey = "privacyPolicyUrl";
    private final String urlKey = "url";

    public boolean hasPrivacyPolicy() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty URL both mean
        // there is no policy.
        return !TextUtils.isEmpty(getPrivacyPolicyUrl());
    }

    public String getPrivacyPolicyUrl() {
        return getString(privacyPolicyKey);
    }

    public String getUrl() {
        return getString(urlKey);
    }
}
