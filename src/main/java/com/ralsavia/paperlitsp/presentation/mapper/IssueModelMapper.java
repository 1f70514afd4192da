/*
 * Builds an IssueModel for each Issue by loading the issue's string form with the app's display
 * metrics and device profile, and fills in a missing publication id. IssueStateResolver then sets
 * each model's state from the purchases and from which issues are already downloaded. transform
 * runs the same mapping and, for an issue link, keeps only the issue with the linked id.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.ChildType;
import com.ralsavia.paperlitcore.domain.IssueRequest;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.helper.IssueStateResolver;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.model.Issue;
import com.ralsavia.reader.util.ReaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the server's issue records into the issue models the screens show, with the state the
 * user's purchases give them.
 */
public class IssueModelMapper {
    private final AppConfig appConfig;

    public IssueModelMapper(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Models come back in the same order as issues; resolveStates works on the same model list
     * that is returned.
     */
    public List<IssueModel> map(String publicationId, IssueRequest request,
                                List<PurchasedTransaction> purchases, List<Issue> issues) {
        RalsaviaApp app = RalsaviaApp.getInstance();
        List<IssueModel> models = new ArrayList<IssueModel>();
        for (Issue issue : issues) {
            // The model is loaded from the issue's string form rather than copied field by field.
            IssueModel model = new IssueModel(app.getDisplayMetrics(), RalsaviaApp.getDeviceProfile()).load(issue.toString());
            // Filled only when the record has no publication id; transform passes null here, so
            // its models are left without one.
            if (model.getPublicationId() == null) {
                model.setValue("publicationId", publicationId);
            }
            models.add(model);
        }
        // Null purchases are treated as an empty list.
        List<PurchasedTransaction> transactions = purchases != null ? purchases : Collections.<PurchasedTransaction>emptyList();
        new IssueStateResolver(appConfig, new PurchasedTransactionList(transactions), models,
                downloaded(app, models)).resolveStates();
        return models;
    }

    /** The issues whose content was downloaded completely (archived). */
    private static List<IssueModel> downloaded(RalsaviaApp app, List<IssueModel> issues) {
        List<IssueModel> downloaded = new ArrayList<IssueModel>();
        for (IssueModel issue : issues) {
            // An issue counts as downloaded only when CONTENT_FILE exists as a regular file in its
            // folder; a folder without that file does not count.
            File folder = ReaderUtils.getIssueFolder(app, issue.getPublicationId(), issue.getIssueId());
            if (new File(folder, ReaderUtils.CONTENT_FILE).isFile()) {
                downloaded.add(issue);
            }
        }
        return downloaded;
    }

    /**
     * The issue a link names (ChildType.ISSUE), or all the issues of the publication.
     */
    public List<IssueModel> transform(String childId, ChildType childType,
                                      List<PurchasedTransaction> purchases, List<Issue> issues) {
        List<IssueModel> models = map(null, null, purchases, issues);
        // Any other child type returns every model. With ISSUE and childId "i2", only models whose
        // id equals "i2" are kept, and the result is empty when none match.
        if (childType == ChildType.ISSUE) {
            List<IssueModel> named = new ArrayList<IssueModel>();
            for (IssueModel model : models) {
                // TextUtils.equals accepts nulls, so a null childId matches models whose id is
                // also null.
                if (TextUtils.equals(model.getIssueId(), childId)) {
                    named.add(model);
                }
            }
            return named;
        }
        return models;
    }
}
