package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.AccountManager;
import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.paperlitsp.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
    private ChannelConfig channelConfig = new ChannelConfig();
    private PrivacyConfig privacyConfig = new PrivacyConfig();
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

    /** The content may be shown only where the app's bundle id was found valid. */
    public boolean hasAccess() {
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
        channelConfig = new ChannelConfig().fromJson(section("channel"));
        privacyConfig = new PrivacyConfig().fromJson(section("privacy"));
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

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    /** The configured web contents: objects with "id", "title", "url" and "iconUrl". */
    public synchronized List<JSONObject> getWebContents() {
        List<JSONObject> webContents = new ArrayList<>();
        JSONArray array = project != null && project.hasData() ? project.getJsonObject().optJSONArray("webContents") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                webContents.add(array.optJSONObject(i));
            }
        }
        return webContents;
    }

    public List<String> getTemplates() {
        return publicationConfig.getTemplates();
    }

    public String getPublicationsUrl() {
        return publicationConfig.getPublicationsUrl();
    }

    public String getIssuesUrl() {
        return publicationConfig.getIssuesUrl();
    }

    /** The image server's folder of issue covers and pages. */
    public String getCoversUrl() {
        return publicationConfig.getString("coversUrl");
    }

    public boolean isPreviewEnabled() {
        return publicationConfig.isIssuePreviewEnabled();
    }

    /** Every issue may be read without buying it. */
    public boolean isFreeAccess() {
        return isFeatureEnabled("freeAccess");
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

    public boolean hasPrivacyPolicy() {
        return privacyConfig.hasPrivacyPolicy();
    }

    public String getPrivacyPolicyUrl() {
        return privacyConfig.getPrivacyPolicyUrl();
    }

    /** The owner named in the copyright line of the credits, or null. */
    public String getCopyright() {
        return project != null ? project.getString("copyright") : null;
    }

    /**
     * The ids of the project's SSO providers ("sso" section), in the order the login shows them.
     */
    public List<String> getSsoProviders() {
        List<String> ids = new ArrayList<String>();
        JSONArray providers = ssoProviders();
        for (int i = 0; providers != null && i < providers.length(); i++) {
            JSONObject provider = providers.optJSONObject(i);
            if (provider != null && provider.has("id")) {
                ids.add(provider.optString("id"));
            }
        }
        return ids;
    }

    /**
     * The provider's login form, or null when the project has no such provider.
     */
    public ProviderConfig getProvider(String providerId) {
        JSONArray providers = ssoProviders();
        for (int i = 0; providers != null && i < providers.length(); i++) {
            JSONObject provider = providers.optJSONObject(i);
            if (provider != null && provider.optString("id").equalsIgnoreCase(providerId)) {
                return new ProviderConfig().fromJson(provider.toString());
            }
        }
        return null;
    }

    public String getLogoutDescription(String providerId) {
        ProviderConfig provider = getProvider(providerId);
        return provider != null ? provider.getLogoutDescription() : null;
    }

    private synchronized JSONArray ssoProviders() {
        JSONObject sso = project != null && project.hasData() ? project.getJsonObject().optJSONObject("sso") : null;
        return sso != null ? sso.optJSONArray("providers") : null;
    }

    /** A project's configuration has been loaded. */
    public synchronized boolean isLoaded() {
        return project != null && project.hasData();
    }

    /** Templates and colours follow the live (Firebase) configuration. */
    public boolean isLiveEnabled() {
        return isFeatureEnabled("liveEnabled");
    }

    /** The newsstand offers signing in (the bottom bar's login button). */
    public boolean isLoginEnabled() {
        return isFeatureEnabled("loginEnabled");
    }

    public boolean isWebtrekkEnabled() {
        return isFeatureEnabled("webtrekkEnabled");
    }

    public boolean isCatalogEnabled() {
        return isFeatureEnabled("catalogEnabled");
    }

    public boolean isAccountEnabled() {
        return isFeatureEnabled("accountEnabled");
    }

    public boolean isSsoEnabled() {
        return isFeatureEnabled("ssoEnabled");
    }

    /** An SSO account is signed in on this device. */
    public boolean isUserLoggedIn() {
        return AccountManager.isLoggedIn(context);
    }

    public boolean isFaqEnabled() {
        return isFeatureEnabled("faqEnabled");
    }

    public boolean isCreditsEnabled() {
        return isFeatureEnabled("creditsEnabled");
    }

    public boolean isCouponsEnabled() {
        return isFeatureEnabled("couponsEnabled");
    }

    /** The deep link the home screen opens first; null for the newsstand. */
    public String getStartDeepLink() {
        return project != null ? project.getString("startDeepLink") : null;
    }

    public boolean isPaywallEnabled() {
        return isFeatureEnabled("paywallEnabled");
    }

    /** Where an issue's content is listed: {issuesPagesUrl}/{publicationId}/{issueId}. */
    public String getIssuesPagesUrl() {
        return publicationConfig.getIssuesPagesUrl();
    }

    /** The toolbar commands of a first-level screen (a feed channel). */
    public List<ToolbarCommand> getFirstLevelMenu() {
        return channelConfig.getToolbarCommands();
    }

    /** The toolbar commands of a second-level screen (a web content). */
    public List<ToolbarCommand> getSecondLevelMenu() {
        return toolbarConfig.getToolbarCommands();
    }

    /**
     * Forgets the project chosen on this device, so the next start shows the app list again.
     */
    public void clearAppState() {
        context.getSharedPreferences("Ralsavia", 0).edit().remove("projectId").remove("bundleId")
                .remove("FirebaseService.firebaseUrl")
                .remove(com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity.SAVED_PROJECT_ID_KEY).apply();
        reset();
    }
}
