package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.sharing.ShareCallbacks;

/**
 * Opens an issue from the saved-issue list in AppConfig, matching path segment 1 against each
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
        if (hasIssueId()) {
            openSavedIssue();
        }
    }

    private boolean hasIssueId() {
        // Any failure reading the path counts as no id, so execute does nothing.
        try {
            return getPathSegments().size() > 1;
        } catch (Exception exception) {
            return false;
        }
    }

    private void openSavedIssue() {
        JSONObject issue = findSavedIssue();
        if (issue != null) {
            readerNavigator.showWebContent(activity, issue);
        }
    }

    /**
     * Linear scan where the first entry with a matching "id" wins. Null means nothing is opened.
     */
    private JSONObject findSavedIssue() {
        List<JSONObject> savedIssues = configuration.getWebContents();
        for (int i = 0; i < savedIssues.size(); i++) {
            JSONObject item = savedIssues.get(i);
            if (item.optString("id").equals(getIssueId())) {
                return item;
            }
        }
        return null;
    }

    private String getIssueId() {
        return getPathSegments().get(1);
    }
}
