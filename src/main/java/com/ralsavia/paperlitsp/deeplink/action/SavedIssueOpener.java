/*
 * Opens a configured web content item named by a deep link. execute first checks that the path has
 * a second segment, then searches the configuration's web content list and hands the first match
 * to the reader navigator. Nothing is shown when the segment is absent, when reading the path
 * throws, or when no entry matches. The injected fields are set in the constructor, so they are in
 * place before execute runs.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.sharing.ShareCallbacks;

/**
 * Opens a web content from the list in AppConfig, matching path segment 1 against each
 * entry's "id".
 */
public class SavedIssueOpener extends Action {

    @Inject ShareCallbacks readerNavigator;
    @Inject AppConfig configuration;

    SavedIssueOpener(FragmentActivity activity, String deepLinkUrl) {
        super(activity, deepLinkUrl);
        DependencyInjector.inject(this);
    }

    @Override public void execute() {
        if (hasWebContentId()) {
            openWebContent();
        }
    }

    /**
     * Any exception raised while reading the path is treated as "no id", so execute simply does
     * nothing.
     */
    private boolean hasWebContentId() {
        try {
            return getPathSegments().size() > 1;
        } catch (Exception exception) {
            return false;
        }
    }

    private void openWebContent() {
        JSONObject webContent = findWebContent();
        if (webContent != null) {
            readerNavigator.showWebContent(activity, webContent);
        }
    }

    private JSONObject findWebContent() {
        List<JSONObject> webContents = configuration.getWebContents();
        for (int i = 0; i < webContents.size(); i++) {
            JSONObject item = webContents.get(i);
            // The id is read from the path again on every pass. The first entry that matches wins,
            // so if ids repeat, the earliest one in the list is opened.
            if (item.optString("id").equals(getWebContentId())) {
                return item;
            }
        }
        // A null result makes openWebContent skip showing anything.
        return null;
    }

    private String getWebContentId() {
        return getPathSegments().get(1);
    }
}
