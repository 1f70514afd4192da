package com.ralsavia.reader.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a store product stands for, read from its store details (JSON): store product ids are
 * "&lt;publication&gt;.&lt;issue&gt;", the title names the single issue.
 */
public class ProductDescriptor {

    private String publication = "";
    private String issue = "";
    private String singleIssueName = "";

    /** Unreadable details give an empty descriptor. */
    public static ProductDescriptor parse(String details) {
        ProductDescriptor descriptor = new ProductDescriptor();
        try {
            JSONObject json = new JSONObject(details);
            String productId = json.optString("productId");
            int dot = productId.lastIndexOf('.');
            descriptor.publication = dot > 0 ? productId.substring(0, dot) : productId;
            descriptor.issue = dot > 0 ? productId.substring(dot + 1) : "";
            descriptor.singleIssueName = json.optString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return descriptor;
    }

    public String getPublication() {
        return publication;
    }

    public String getIssue() {
        return issue;
    }

    public String getSingleIssueName() {
        return singleIssueName;
    }
}
