package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.paperlitsp.model.IssueModel;

import java.util.List;

import org.json.JSONObject;

/**
 * The app configuration: the current project's document split into its sections, the overrides
 * chosen on this device and the user's own data.
 */
public class AppConfig {
    private final Context context;
    private final ProjectConfig projectConfig = new ProjectConfig();
    private PublicationConfig publicationConfig = new PublicationConfig();
    private ToolbarConfig toolbarConfig = new ToolbarConfig();
    private Project project;
    private boolean bundleIdValid;
    private boolean projectPicked;
    private UserConfig userConfig;

    public AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setProjectId(String projectId) {
        projectPicked = !TextUtils.isEmpty(projectId);
        projectConfig.setProjectId(projectId);
    }

    public String getProjectId() {
        return projectConfig.getProjectId();
    }

    public void setBundleId(String bundleId) {
        projectConfig.setBundleId(bundleId);
    }

    public void setBundleIdValid(boolean bundleIdValid) {
        this.bundleIdValid = bundleIdValid;
    }

    public boolean isBundleIdValid() {
        return bundleIdValid;
    }

    /**
     * Splits the project's document into the configuration sections.
     */
    public synchronized void setProject(Project project) {
        this.project = project;
        String json = project != null ? project.toString() : "{}";
        projectConfig.fromJson(json);
        publicationConfig = new PublicationConfig();
        publicationConfig.fromJson(section("publication"));
        toolbarConfig = new ToolbarConfig().fromJson(section("toolbar"));
    }

    /** Drops the project and the overrides, as before the first configuration. */
    public synchronized void reset() {
        project = null;
        setProjectId(null);
        projectConfig.setBundleId(null);
        setProject(null);
    }

    private String section(String name) {
        return project != null && project.has(name) ? project.getString(name) : "{}";
    }

    /**
     * A project is loaded and, where the app list picks the project, one was picked.
     */
    public synchronized boolean isConfigured() {
        return project != null && project.hasData() && (projectPicked || !isAppListEnabled());
    }

    /**
     * A live value: a colour of the "colors" section, else a top-level value of the project.
     */
    public synchronized Object getValue(String key) {
        if (project == null || !project.hasData()) {
            return null;
        }
        JSONObject colors = project.getJsonObject().optJSONObject("colors");
        return colors != null && colors.has(key) ? colors.opt(key) : project.getValue(key);
    }

    public String getProjectName() {
        return project != null ? project.getString("name") : null;
    }

    public List<ToolbarCommand> getToolbarCommands() {
        return toolbarConfig.getToolbarCommands();
    }

    public List<String> getTemplates() {
        return publicationConfig.getTemplates();
    }

    public boolean isAppListEnabled() {
        return isFeatureEnabled("appListEnabled");
    }

    protected boolean isFeatureEnabled(String feature) {
        JSONObject features = project != null ? project.getJsonObject().optJSONObject("features") : null;
        return features != null && features.optBoolean(feature, false);
    }

    private synchronized UserConfig getUserConfig() {
        if (userConfig == null) {
            userConfig = new UserConfig(context);
        }
        return userConfig;
    }

    public IssueModel getLastIssue() {
        return getUserConfig().getLastIssue();
    }

    public void saveLastRead(String publicationId, String issueId) {
        getUserConfig().setLastIssue(publicationId, issueId).saveUserData();
    }
}
