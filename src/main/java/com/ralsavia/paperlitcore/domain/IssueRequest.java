package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.model.Issue;
import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a publication's issues as the server answers it: the issues from an offset, and the
 * publication's total.
 */
public class IssueRequest extends JsonModel<IssueRequest> {

    public String getPublicationId() {
        return getString("publicationId");
    }

    public int getOffset() {
        return getJsonObject() != null ? getJsonObject().optInt("offset", 0) : 0;
    }

    public List<Issue> getIssues() {
        List<Issue> issues = new ArrayList<Issue>();
        JSONArray array = getJsonObject() != null ? getJsonObject().optJSONArray("issues") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            issues.add(new Issue().fromJson(array.optJSONObject(i).toString()));
        }
        return issues;
    }

    /** The issues loaded so far, this page included: the offset of the next page. */
    public int getLoadedIssues() {
        JSONArray array = getJsonObject() != null ? getJsonObject().optJSONArray("issues") : null;
        return getOffset() + (array != null ? array.length() : 0);
    }

    /** All the issues of the publication. */
    public int getTotalIssues() {
        return getJsonObject() != null ? getJsonObject().optInt("total", 0) : 0;
    }
}
