/*
 * Shows issues as list rows built from IssueItemViewHolder. A LoadMoreAdapterDelegate picks view
 * types and drives holder creation and binding, while this class inflates and binds the issue
 * rows. Every holder created here is tracked, so selectIssue can move the highlight on rows
 * already on screen, and bindItem applies the stored selection key to rows bound later. Lists
 * arrive through setIssues or replaceIssues, and applyPurchases and markArchived change issue
 * states in place and then redraw. A null list entry stands for the loading row added by
 * addPlaceholder.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.app.Activity;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.helper.IssueStateResolver;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.sharing.ShareCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link RecyclerView.Adapter} for issue lists.
 */
public class IssueListAdapter extends RecyclerView.Adapter implements IssueListView, AdapterCallbacks {

    private final NewsstandLayoutHelper layoutHelper;
    private Activity activity;
    private final AppConfig configuration;
    private IssueListPresenter presenter;
    private ConfigurationView settings;
    private int template;
    private ShareCallbacks shareCallbacks;

    /**
     * Read only by applyPurchases, for the purchased transactions.
     */
    private BillingClient billing;

    /**
     * Shared with the caller after replaceIssues, because the list itself is stored.
     */
    private List<IssueModel> issues = new ArrayList<>();
    /**
     * Every holder made by createItemHolder, kept until releaseImages clears them.
     */
    private List<IssueItemViewHolder> holders = new ArrayList<>();
    /**
     * Has the form "publication/issue". It is set by selectIssue and compared in both bindItem and
     * selectIssue.
     */
    private String selectedIssueKey;
    private AdapterDelegate delegate;

    /**
     * Creates a new instance of the adapter.
     */
    public IssueListAdapter(final Activity activity,
                            final AppConfig appConfig,
                            final IssueListPresenter issueListPresenter,
                            final RecyclerView recyclerView,
                            final ConfigurationView settings,
                            final int template,
                            NewsstandLayoutHelper layoutHelper,
                            ShareCallbacks shareCallbacks,
                            BillingClient billing) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.configuration = appConfig;
        this.settings = settings;
        this.template = template;
        this.presenter = issueListPresenter;
        this.shareCallbacks = shareCallbacks;
        this.billing = billing;

        // onCreateViewHolder, onBindViewHolder and getItemViewType all hand off to this delegate.
        delegate = new LoadMoreAdapterDelegate(activity, recyclerView, this, this);
    }

    // region IssueListView implementation

    @Override
    public void setIssues(List<IssueModel> issues) {
        // An equal list is ignored, so sending the same issues again does not redraw the rows.
        if (issuesChanged(issues)) {
            replaceIssues(issues);
        }
    }

    @Override
    public void replaceIssues(List<IssueModel> issues) {
        this.issues = issues;
        notifyDataSetChanged();
    }

    /**
     * A null incoming list counts as unchanged. A different size counts as changed. Equal sizes
     * are compared element by element with equals; a null entry (the loading row) equals only
     * another null entry.
     */
    private boolean issuesChanged(List<IssueModel> otherIssues) {
        boolean result = false;
        // A non-null incoming list against a null current list counts as changed; null against
        // null does not.
        if (this.issues == null && otherIssues != null) {
            result = true;
        } else if (otherIssues != null) {
            if (otherIssues.size() == this.issues.size()) {
                for (int i = 0; i < otherIssues.size(); ++i) {
                    IssueModel issue = otherIssues.get(i);
                    if (!ObjectsCompat.equals(issue, this.issues.get(i))) {
                        return true;
                    }
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // View types come from the delegate, which also creates holders by type.
        return delegate.getItemType(position);
    }

    @Override
    public void releaseImages() {
        // After the clear, holders made earlier are no longer reached by selectIssue or by a later
        // releaseImages.
        for (IssueItemViewHolder holder : holders) {
            holder.releaseImages();
        }
        holders.clear();
    }

    @Override
    public void selectIssue(String publication, String issue) {
        // Example: publication "p1" and issue "i9" give "p1/i9". The key is kept so rows bound
        // later get the same highlight.
        selectedIssueKey = publication + "/" + issue;
        for (int i = 0; i < holders.size(); ++i) {
            IssueItemViewHolder holder = holders.get(i);
            // The tag is the IssueModel set by bindItem, so each tracked holder must have been
            // bound before this runs.
            IssueModel model = (IssueModel) holder.itemView.getTag();
            String key = model.getPublicationId() + "/" + model.getIssueId();
            // Only a holder whose key matches is highlighted; every other tracked holder is
            // cleared.
            boolean selected = TextUtils.equals(key, selectedIssueKey);
            holder.updateSelection(selected);
        }
    }

    // endregion

    // region FeedAdapter implementation

    @Override
    public void setListener(FeedAdapterListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void showLoadingIndicator() {
        delegate.showLoadingIndicator();
    }

    @Override
    public void hideLoadingIndicator() {
        delegate.hideLoadingIndicator();
    }

    @Override
    public void markArchived(String issueTag, String publicationTag) {
        // Issue id and publication id must both be non-null and equal, so null ids never match.
        // Rows are redrawn only when a list exists.
        if (issues != null) {
            for (int i = 0; i < issues.size(); ++i) {
                IssueModel issue = issues.get(i);
                if (issue != null && issue.getIssueId() != null && TextUtils.equals(issue.getIssueId(), issueTag)
                        && issue.getPublicationId() != null
                        && TextUtils.equals(issue.getPublicationId(), publicationTag)) {
                    issue.setState(IssueState.ARCHIVED);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void applyPurchases(List<PPIssue> downloadedIssues) {
        // Archived issues missing from the downloaded list are gathered first. The resolver then
        // gets them with the purchased transactions and the list this adapter draws.
        List<IssueModel> archivedList = collectArchivedIssues(downloadedIssues);
        IssueStateResolver resolver = new IssueStateResolver(configuration,
                new PurchasedTransactionList(billing.getPurchasedTransactions()), issues, archivedList);
        resolver.resolveStates();
        notifyDataSetChanged();
    }

    private List<IssueModel> collectArchivedIssues(List<PPIssue> downloadedIssues) {
        List<IssueModel> archived = new ArrayList<>();
        // Example: [A archived, B archived, C not archived] with downloads matching only A gives
        // [B]. Null entries on either side are skipped.
        for (IssueModel issue : issues) {
            if (issue != null && issue.getState().equals(IssueState.ARCHIVED)) {
                boolean found = false;
                for (PPIssue downloadedIssue : downloadedIssues) {
                    if (downloadedIssue != null && issue.matches(downloadedIssue)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    archived.add(issue);
                }
            }
        }
        return archived;
    }

    // endregion

    // region View.Adapter implementation

    @Override
    public Object getItem(int i) {
        return issues.get(i);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // The layout depends on the template. The view is inflated without attaching to the
        // parent, because the RecyclerView adds the row itself.
        View view = layoutInflater.inflate(layoutHelper.getIssueItemLayoutId(template), parent, false);
        IssueItemViewHolder holder = new IssueItemViewHolder(presenter, settings, template, view, layoutHelper);
        // Registered so releaseImages and selectIssue can reach it.
        holders.add(holder);
        return holder;
    }

    @Override
    public PagerAdapter.PagerViewHolder createPagerItemHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // This adapter is not a pager, so it makes no pager holder.
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final IssueItemViewHolder issueHolder = (IssueItemViewHolder) holder;
        final IssueModel issue = issues.get(position);
        // create the UI model of the issue
        IssueItemViewModel model = new IssueItemViewModel(issue);
        // The action handler comes from the layout helper for this template and issue, with the
        // share callbacks and presenter attached.
        issueHolder.bind(model, position, null,
                layoutHelper.createActionHandler(template, activity, issue, shareCallbacks, presenter));
        // selectIssue reads this tag back.
        holder.itemView.setTag(issue);
        String key = issue.getPublicationId() + "/" + issue.getIssueId();
        // Recomputed on every bind, so a recycled holder drops the highlight of the issue it
        // showed before.
        boolean selected = TextUtils.equals(key, selectedIssueKey);
        issueHolder.updateSelection(selected);
    }

    @Override
    public void addPlaceholder() {
        // A null entry at the end marks the loading row.
        issues.add(null);
    }

    @Override
    public void removePlaceholder(int index) {
        // Only a null entry is removed, so a real issue at that index stays.
        if (issues.get(index) == null) {
            issues.remove(index);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (issues == null) ? 0 : issues.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation and binding go through the delegate rather than straight to createItemHolder
        // and bindItem.
        return delegate.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindHolder(holder, position);
    }

    // endregion

}
