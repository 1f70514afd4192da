/*
 * Shows a list of IssueModel entries as cover pages in a pager, one CoverFlowIssueFragment per
 * cover, while a LoadMoreAdapterDelegate picks view types and creates and binds holders. Issue
 * lists come in through setIssues or replaceIssues. Purchase results come through applyPurchases,
 * which builds an IssueStateResolver from the injected billing client, so
 * DependencyInjector.inject must run first, as the constructor does. A null entry in the issue
 * list stands for the loading row: it is added by addPlaceholder and gets no fragment in
 * createFragment.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.helper.IssueStateResolver;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the issue covers shown in the cover flow view.
 */
public class CoverFlowIssueAdapter extends PagerAdapter implements IssueListView, AdapterCallbacks {

    /**
     * Read only by applyPurchases, to build the state resolver.
     */
    private final AppConfig configuration;
    /**
     * Template id handed to the layout helper to pick the cover page layout.
     */
    private int template;
    private NewsstandLayoutHelper layoutHelper;
    private Context context;
    private AdapterDelegate delegate;
    /**
     * The list being drawn. replaceIssues stores the caller's list itself, so the placeholder
     * methods change that same list.
     */
    private List<IssueModel> issues = new ArrayList<>();

    /**
     * Package-private so CoverFlowIssueAdapterMembersInjector can set it. It stays null until the
     * constructor's inject call.
     */
    BillingClient billingService;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView holder creation is routed to the pager holder path, so every row is created
        // by the delegate's createPagerHolder.
        return onCreatePagerViewHolder(parent, viewType);
    }

    /**
     * Creates a new adapter.
     */
    public CoverFlowIssueAdapter(final Context context,
                                   final AppConfig appConfig,
                                   final int template,
                                   final RecyclerView recyclerView,
                                   NewsstandLayoutHelper layoutHelper) {
        // The context must be a FragmentActivity; any other Context fails this cast with a
        // ClassCastException.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.configuration = appConfig;
        this.template = template;
        this.layoutHelper = layoutHelper;
        this.context = context;

        // Sets billingService before any applyPurchases call can read it.
        DependencyInjector.inject(this);
        // This adapter is passed as the delegate's last two arguments. The delegate then receives
        // every view-type, pager-holder creation and binding call made below.
        delegate = new LoadMoreAdapterDelegate(context, recyclerView, this, this);
    }

    @Override
    public void setIssues(List<IssueModel> issues) {
        // Skipping unchanged lists avoids a full redraw. For example, a new list holding equal
        // issues in the same order leaves the adapter untouched.
        if (issuesChanged(issues)) {
            replaceIssues(issues);
        }
    }

    @Override
    public void replaceIssues(List<IssueModel> issues) {
        // No copy is made, so the adapter keeps drawing from the caller's list.
        this.issues = issues;
        notifyDataSetChanged();
    }

    @Override
    public void releaseImages() {
        // Do nothing.
    }

    @Override
    public void selectIssue(String publicationTag, String issueTag) {
        // Do nothing.
    }

    /**
     * A null incoming list counts as unchanged. A different size counts as changed. Equal sizes
     * are compared element by element with equals; for example, [A, B] against [A, C] is changed.
     * A null entry (the loading row) equals only another null entry.
     */
    private boolean issuesChanged(List<IssueModel> otherIssues) {
        boolean result = false;
        // A null current list against a non-null incoming list counts as changed; two null lists
        // do not.
        if (this.issues == null && otherIssues != null) {
            result = true;
        } else if (otherIssues != null) {
            if (otherIssues.size() == this.issues.size()) {
                for (int i = 0; i < otherIssues.size(); ++i) {
                    IssueModel issue = otherIssues.get(i);
                    if (!ObjectsCompat.equals(issue, this.issues.get(i))) {
                        // The first unequal position settles the result, so the remaining
                        // positions are not compared.
                        return true;
                    }
                }
            } else {
                result = true;
            }
        }
        return result;
    }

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
        // Every non-null entry whose issue id and publication id both match is set to ARCHIVED.
        // For example, markArchived("i1", "p1") over entries (p1,i1) and (p2,i1) changes only the
        // first.
        if (issues != null) {
            for (int i = 0; i < issues.size(); ++i) {
                IssueModel issue = issues.get(i);
                if (issue != null && TextUtils.equals(issue.getIssueId(), issueTag)
                        && TextUtils.equals(issue.getPublicationId(), publicationTag)) {
                    issue.setState(IssueState.ARCHIVED);
                }
            }
        } else {
            Logger.log("onIssueDownloaded() - issueCollection null");
        }
        // Redraws even when the list is null, which then shows zero rows.
        notifyDataSetChanged();
    }

    @Override
    public void applyPurchases(List<PPIssue> responseIssues) {
        // Archived issues missing from the response are gathered first. They go to the resolver
        // together with the purchased transactions and the same list this adapter draws.
        List<IssueModel> archivedList = collectArchivedIssues(responseIssues);
        IssueStateResolver resolver = new IssueStateResolver(configuration,
                new PurchasedTransactionList(billingService.getPurchasedTransactions()), issues, archivedList);
        resolver.resolveStates();
        notifyDataSetChanged();
    }

    /**
     * Example: issues [A archived, B archived, C not archived] with downloads matching only A
     * gives [B]. Null entries on either side are skipped, and an issue in any state other than
     * ARCHIVED never qualifies.
     */
    private List<IssueModel> collectArchivedIssues(List<PPIssue> downloadedIssues) {
        List<IssueModel> archived = new ArrayList<>();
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

    // region PagerAdapter implementation

    @Override
    public Object getItem(int i) {
        // Returns null at a placeholder position.
        return issues.get(i);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // No plain holder is made here; rows come from createPagerItemHolder.
        return null;
    }

    @Override
    public PagerViewHolder createPagerItemHolder(LayoutInflater layoutInflater, ViewGroup parent) {
       // Calls the superclass version, not this class's override, which would hand the request
       // back to the delegate.
       return super.onCreatePagerViewHolder(parent, 0);
    }

    @Override
    public PagerViewHolder onCreatePagerViewHolder(ViewGroup parent, int viewType) {
        return delegate.createPagerHolder(parent, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The issue is null at a placeholder row, and then so is the view's tag.
        final IssueModel issue = issues.get(position);

        holder.itemView.setTag(issue);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process for this action hear the click. No extras are attached.
                    Intent i = new Intent("IssueDetailFragment.openTableOfContents");
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        });
    }

    @Override
    public void addPlaceholder() {
        // Appends a null entry as the loading row. When there is no list there is nowhere to add
        // it, so nothing happens.
        if (issues != null) {
            issues.add(null);
        }
    }

    @Override
    public void removePlaceholder(int i) {
        // Removes the entry at the index, whatever it holds.
        issues.remove(i);
    }

    @Override
    public int getItemCount() {
        return (issues == null) ? 0 : issues.size();
    }

    @Override
    public Fragment createFragment(int position, Fragment.SavedState savedState) {
        // The layout depends only on the template, so every page uses the same one.
        int layoutId = layoutHelper.getCoverFlowPageLayoutId(template);

        Fragment fragment = null;
        // A placeholder entry yields a null fragment and the saved state goes unused. Otherwise
        // the fragment is built from the cover URL and restored from savedState.
        if (issues.get(position) != null) {
            fragment = CoverFlowIssueFragment.newInstance(layoutId, issues.get(position).getCoverUrl());
            fragment.setInitialSavedState(savedState);
        }
        return fragment;
    }

    @Override
    public void onBindPagerViewHolder(PagerViewHolder pagerHolder, int position) {
        // Binding is left to the delegate, as view-type lookup is below.
        delegate.bindHolder(pagerHolder, position);
    }

    @Override
    public void releaseFragment(int position, Fragment fragment) {
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemType(position);
    }

    // endregion
}
