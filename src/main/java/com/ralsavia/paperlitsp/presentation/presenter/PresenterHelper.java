package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.Issue;

/**
 * Turns the reader's issue records into the models the newsstand rows show.
 */
public class PresenterHelper {

    public IssueModel toIssueModel(Issue issue) {
        RalsaviaApp app = RalsaviaApp.getInstance();
        return new IssueModel(app.getDisplayMetrics(), RalsaviaApp.getDeviceProfile()).load(issue.toString());
    }
}
