/*
 * Gives the project id from JSON unless a non-empty value was set on the object, which then takes
 * precedence.
 */
package com.ralsavia.paperlitcore.configuration;

import android.text.TextUtils;

import com.ralsavia.reader.util.JsonModel;

public class ProjectConfig extends JsonModel<ProjectConfig> {
    private String projectIdOverride;
    private String bundleIdOverride;

    public void setProjectId(String prjId) {
        this.projectIdOverride = prjId;
    }

    /** get the overridden project id if set, else the default one **/
    public String getProjectId() {
        String projectIdOverride = this.projectIdOverride;
        // Setting null or "" drops the override, so the "projectId" from JSON is returned again.
        return TextUtils.isEmpty(projectIdOverride) ? getString("projectId") : projectIdOverride;
    }

    public void setBundleId(String bndlId) {
        this.bundleIdOverride = bndlId;
    }
}
