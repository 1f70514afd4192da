package com.ralsavia.reader.model;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Project;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * The app configuration as the reader classes reach it: the one configuration object of the
 * object graph, with its values as text and listeners told when a project is loaded.
 */
public class AppConfig extends com.ralsavia.paperlitcore.configuration.AppConfig {
    private final List<AppConfigListener> listeners = new ArrayList<>();
    /** The issue last read, as the object graph gives it. */
    com.ralsavia.paperlitsp.model.IssueModel issueModel;

    public AppConfig(Context context) {
        super(context);
    }

    public static AppConfig getInstance() {
        return (AppConfig) DependencyInjector.getModule().appConfig();
    }

    public synchronized void addListener(AppConfigListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(AppConfigListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setProject(Project project) {
        super.setProject(project);
        if (isLoaded()) {
            List<AppConfigListener> loaded;
            synchronized (this) {
                loaded = new ArrayList<>(listeners);
            }
            for (AppConfigListener listener : loaded) {
                listener.onConfigLoaded(this);
            }
        }
    }

    /** A configuration value as text, or null. */
    public String getString(String key) {
        Object value = getValue(key);
        return value != null ? value.toString() : null;
    }

    /**
     * The URL of a channel's items; with rss the feed is asked for as RSS, filtered by query when
     * one is given.
     */
    public String getFeedUrl(String channelId, String query, boolean rss) {
        String url = getChannelConfig().getChannelItemsUrl() + "?channelId=" + channelId;
        if (!TextUtils.isEmpty(query)) {
            url += "&q=" + query;
        }
        return rss ? url + "&format=rss" : url;
    }
}
