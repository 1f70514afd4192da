package com.ralsavia.reader.model;

import com.ralsavia.reader.util.JsonModel;

/**
 * An issue as the server lists it: its JSON record.
 */
public class Issue extends JsonModel<Issue> {

    public String getIssueId() {
        return getString("issueId");
    }

    public String getPublicationId() {
        return getString("publicationId");
    }
}
