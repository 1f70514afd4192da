package com.ralsavia.paperlitcore.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * The client of the Ralsavia server: the projects the app can show, starting with the default
 * project that ships in the app's assets ("project.json").
 */
public class LoginService {
    private final Context context;
    private String projectId;

    public LoginService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Project getDefaultProject() {
        try {
            return new Project().fromJson(HttpRequest.read(context.getAssets().open("project.json")));
        } catch (IOException e) {
            Logger.logError("LoginService - the default project can't be read", e);
            return null;
        }
    }

    /** The server's base URL, as the default project gives it. */
    public String getApiUrl() {
        Project defaultProject = getDefaultProject();
        return defaultProject != null ? defaultProject.getString("apiUrl") : null;
    }

    /**
     * Null when the server has no such project or can't be reached.
     */
    public Project getProject(String projectId) {
        try {
            Project project = new Project().fromJson(HttpRequest.get(getApiUrl() + "/projects/" + projectId));
            return project.hasData() ? project : null;
        } catch (IOException e) {
            Logger.logError("LoginService - project " + projectId + " can't be loaded", e);
            return null;
        }
    }

    /** The app may show a bundle's projects only under its own identifier. */
    public boolean isBundleIdValid(String appIdentifier, String bundleId) {
        return !TextUtils.isEmpty(appIdentifier) && appIdentifier.equals(bundleId);
    }
}
