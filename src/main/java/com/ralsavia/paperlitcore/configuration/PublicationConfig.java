/*
 * Gives the URLs and flags for publications, issues, pages and variant assets from loaded JSON.
 * Parsing also copies the "templates" array into a string list held by the object, and toolbar
 * commands are delegated to ToolbarCommandParser.
 */
package com.ralsavia.paperlitcore.configuration;

import android.text.TextUtils;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PublicationConfig extends JsonModel {

    private ArrayList<String> templates;

    public PublicationConfig() {
        templates = new ArrayList<String>();
    }

    @Override
    public JsonModel fromJson(String json) {
        // Routing the base entry point through loadFromJson makes every parse fill the templates
        // list.
        return loadFromJson(json);
    }

    public PublicationConfig loadFromJson(String json) {
        PublicationConfig publicationConfig = (PublicationConfig) super.fromJson(json);

        Object jsonArray = getValue("templates");
        // Only a real JSONArray is read; a string or object under "templates" leaves the list
        // unchanged.
        if (jsonArray != null && !TextUtils.isEmpty(jsonArray.toString()) && jsonArray instanceof JSONArray) {
            JSONArray templatesArray = (JSONArray) jsonArray;
            for (int i = 0; i < templatesArray.length(); i++) {
                try {
                    // An element that getString cannot return is skipped after its stack trace is
                    // printed, and later elements are still added.
                    templates.add(templatesArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return publicationConfig;
    }

    public List<String> getTemplates() {
        // The held list itself is returned, so changes made by a caller are seen by later calls.
        return templates;
    }

    /**
     * Gets the "issuePreviewEnabled" flag, true when it is not set
     *
     * @return a flag
     */
    public boolean isIssuePreviewEnabled() {
        Object enabled = getValue("issuePreviewEnabled");
        // An absent key yields true; a present value is unboxed as a Boolean, so
        // {"issuePreviewEnabled":false} yields false.
        return enabled != null ? (boolean) enabled : true;
    }

    /**
     * The top URL for issues' list
     *
     * @return an url
     */
    public String getIssuesUrl() {
        return getString("issuesUrl");
    }

    /**
     * The top URL for publications' list
     *
     * @return an url
     */
    public String getPublicationsUrl() {
        return getString("publicationsUrl");
    }

    /**
     * The top URL for pages of a an issue
     *
     * @return an url
     */
    public String getIssuesPagesUrl() {
        return getString("issuesPagesUrl");
    }

    public String getIssueVariantPagesUrl() {
        return getString("issueVariantPagesUrl");
    }

    public String getVariantAssetsUrl() {
        return getString("variantAssetsUrl");
    }

    public List<ToolbarCommand> getToolbarCommands() {
        return !hasData() ? Collections.<ToolbarCommand>emptyList() : ToolbarCommandParser.parseToolbarCommands(this);
    }
}
