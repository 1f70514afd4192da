package com.ralsavia.paperlitsp.model;

import android.util.DisplayMetrics;

import com.ralsavia.reader.util.JsonModel;

/**
 * An issue of a publication, read from its JSON record.
 */
public class IssueModel extends JsonModel<IssueModel> {
    private final DisplayMetrics metrics;
    private final String deviceProfile;

    public IssueModel(DisplayMetrics metrics, String deviceProfile) {
        this.metrics = metrics;
        this.deviceProfile = deviceProfile;
    }

    public IssueModel load(String json) {
        return fromJson(json);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public String getIssueId() {
        return getString("issueId");
    }

    public String getPublicationId() {
        return getString("publicationId");
    }
}
