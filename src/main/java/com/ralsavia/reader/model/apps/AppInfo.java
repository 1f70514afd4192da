package com.ralsavia.reader.model.apps;

import com.ralsavia.reader.util.JsonModel;

/**
 * One application of the previewer's app list: its project, bundle and remote configuration.
 */
public class AppInfo extends JsonModel<AppInfo> {

    public String getName() {
        return getString("name");
    }

    public String getBundleId() {
        return getString("bundleId");
    }

    public String getIconUrl() {
        return getString("iconUrl");
    }

    public String getFirebaseUrl() {
        return getString("firebaseUrl");
    }

    public String getProjectId() {
        return getString("projectId");
    }
}
