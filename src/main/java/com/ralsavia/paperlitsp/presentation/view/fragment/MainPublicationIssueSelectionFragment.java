/*
 * Shows a publication's issues in one of two lists: a RecyclerView whose layout manager comes from
 * the template, or a horizontal RecyclerViewPager, whichever the template layout contains.
 * onCreate reads the arguments and attaches the presenter. onCreateView inflates the template
 * layout, builds the matching adapter and asks the presenter to load issues. The presenter answers
 * through renderIssues, updateIssues, clearAdapter and showError, while a one-shot load-more
 * listener requests further pages from the count loaded so far. Local broadcasts registered in
 * onActivityCreated and removed in onDestroyView update the shared issues list and the adapter
 * after purchases, downloads, resets and archive deletions.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueView;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SecondaryPublicationProvider;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedAdapterListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.paperlitsp.helper.IssueStateResolver;
import com.ralsavia.reader.fragment.dialog.MessageDialogFragment;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainPublicationIssueSelectionFragment extends PublicationFragment implements IssueView {

    /**
     * Argument keys written by newInstance and read back in readArguments. The template and tab
     * keys are plain literals at both ends, so each pair of strings must stay identical.
     */
    protected static final String ARGS_PUBLICATION_ID = "MainPublicationIssueSelectionFragment.publicationId";
    protected static final String ARGS_PUBLICATION_MAIN = "IssueDetailsFragment.publicationMain";
    private static final String ARGS_CURRENT_ISSUE = "MainPublicationIssueSelectionFragment.currentIssue";

    /**
     * Every view is optional. setupIssueList picks an adapter by which list is non-null, and the
     * loader is replaced by the host activity's indicator when it is absent.
     */
    @InjectView(R.id.fragment_issue_list_view) @Optional RecyclerView issueListView;
    @InjectView(R.id.issues_list_view_loading_progress) @Optional View issuesLoader;
    @InjectView(R.id.fragment_issue_list_view_paged) @Optional RecyclerViewPager pagedIssueListView;

    /**
     * Chooses the layout, the layout manager, whether a scroll listener is added and the tab
     * title, all through layoutHelper.
     */
    protected int selectedTemplate;
    protected boolean publicationMain;
    /**
     * Shared by the presenter callbacks and the broadcast receivers. The same list object is
     * handed to the adapter, which can place a null loading row in it, so every scan skips null
     * entries.
     */
    protected List<IssueModel> issues = new ArrayList<IssueModel>();
    /** Whether an empty list also opens the no-issues dialog where the subclass shows its own text. */
    protected boolean emptyStateEnabled;

    /**
     * Filled by DependencyInjector.inject in onCreate, before readArguments uses presenter and
     * layoutHelper. onDestroy sets most of them back to null.
     */
    IssueListPresenter presenter;
    ConfigurationView configurationView;
    NewsstandLayoutHelper layoutHelper;
    ShareCallbacks shareCallbacks;
    BillingClient billingClient;
    AppConfig appConfig;

    /**
     * Holds either an IssueListAdapter or a CoverFlowIssueAdapter. It stays null when the layout
     * has neither list, which is why most uses check it first.
     */
    private IssueListView adapter;
    private RecyclerView.OnScrollListener scrollListener;

    private String publicationId;
    private IssueModel currentIssue = null;

    /**
     * The last requested selection is kept so applySelection can reapply it after a new list
     * arrives, even when selectIssue ran before the adapter existed.
     */
    private String selectedPublicationId;
    private String selectedIssueId;
    /**
     * Cleared in readArguments; otherwise it is only changed and read through the public
     * accessors.
     */
    private boolean reloadRequested;

    /**
     * Always marks the fragment as the main publication. currentIssue may be null, in which case
     * refreshViews makes the first loaded issue current.
     */
    public static MainPublicationIssueSelectionFragment newInstance(String title, int tabId, String publicationId,
                                                          int selectedTemplate, IssueModel currentIssue) {

        MainPublicationIssueSelectionFragment fragment = new MainPublicationIssueSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PUBLICATION_ID, publicationId);
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        args.putString(PublicationFragment.KEY_TITLE, title);
        args.putInt("TabbedFragment.tabResourceId", tabId);
        args.putBoolean(ARGS_PUBLICATION_MAIN, true);
        args.putParcelable(ARGS_CURRENT_ISSUE, currentIssue);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before readArguments, which uses layoutHelper to build the scroll listener and
        // presenter to attach the view.
        DependencyInjector.inject(this);

        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Relies on arguments having been set, as newInstance does.
        currentIssue = args.getParcelable(ARGS_CURRENT_ISSUE);
        publicationId = args.getString(ARGS_PUBLICATION_ID);
        selectedTemplate = args.getInt("TemplatedFragment.selectedTemplate");
        publicationMain = args.getBoolean(ARGS_PUBLICATION_MAIN);

        // Created here so it already exists when onCreateView adds it to either list.
        scrollListener = new IssueScrollListener(this, layoutHelper, selectedTemplate);

        reloadRequested = false;

        presenter.attachView(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = layoutHelper.getIssueListLayoutId(selectedTemplate);
        View view = inflater.inflate(layout, container, false);
        // Resetting first drops references left from an earlier view before the new one is bound.
        ButterKnife.reset(this);
        ButterKnife.inject(this, view);

        // The adapter is built before loading starts, so presenter results can be handed to it.
        // With neither list present, results are only stored in issues.
        setupIssueList();
        loadIssues();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The five receivers registered here must match the five unregistered in onDestroyView,
        // using the same LocalBroadcastManager obtained from the application context.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.registerReceiver(billingReceiver, new IntentFilter("BillingService.transactionsUpdated"));
        broadcastManager.registerReceiver(detailUpdateReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        broadcastManager.registerReceiver(resetReceiver, new IntentFilter("BillingService.transactionsReset"));
        broadcastManager.registerReceiver(issueDownloadReceiver, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        broadcastManager.registerReceiver(archiveDeletedReceiver, new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onAttach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onResume();
    }

    protected void setPublicationId(String publicationId) {
        // The new id is also passed to the host activity when it implements
        // SecondaryPublicationProvider, so both keep the same publication.
        if (getActivity() instanceof SecondaryPublicationProvider) {
            SecondaryPublicationProvider secondaryPublicationActivity = (SecondaryPublicationProvider) getActivity();
            secondaryPublicationActivity.setPublicationId(publicationId);
        }

        this.publicationId = publicationId;
    }

    @Override
    public String getPublicationId() {
        return publicationId;
    }

    /** The issue chosen on the home screen is selected in the list. */
    @Override
    public void onTitleChanged(String publicationId, String issueId) {
        selectIssue(publicationId, issueId);
    }

    protected void hideIssuesLoader() {
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }
    protected void showIssuesLoader() {
        // Without a loader view in the layout, the host activity's loading indicator is shown
        // instead; this cast requires the host to be a PPNativeHomeActivity.
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.VISIBLE);
        } else {
            ((PPNativeHomeActivity) getActivity()).setLoadingVisibility(View.VISIBLE);
        }
    }
    protected void loadIssues() {
        presenter.loadIssues(publicationId, getContext());
    }

    // UI
    private void setupIssueList() {
        // When a layout holds both lists, the tablet RecyclerView wins.
        if (issueListView != null) {
            setupTabletAdapter();
        } else if (pagedIssueListView != null) {
            setupPagedAdapter();
        }

        if (issuesLoader != null) {
            // Applies the configured colour for this key to the loader view.
            configurationView.setViewAt(R.string.key_primary_background_color_1, issuesLoader);
        }
    }
    private void setupTabletAdapter() {
        Logger.debug("Creating tablet adapter");

        FragmentActivity activity = getActivity();

        RecyclerView.LayoutManager layoutManager = layoutHelper.createLayoutManager(selectedTemplate, activity);
        issueListView.setLayoutManager(layoutManager);

        adapter = new IssueListAdapter(activity, appConfig, presenter, issueListView, configurationView, selectedTemplate, layoutHelper, shareCallbacks, billingClient);
        // The field is typed as the IssueListView interface, so it is cast to set it as the
        // RecyclerView adapter.
        issueListView.setAdapter((RecyclerView.Adapter) adapter);

        // Only templates that ask for it get the scroll listener here, whereas the paged list
        // always gets it in setupPagedLayout.
        if (layoutHelper.hasScrollListener(selectedTemplate)) {
            issueListView.addOnScrollListener(scrollListener);
        }
    }
    private void setupPagedAdapter() {
        Logger.debug("Creating phone adapter or home7");

        setupPagedLayout();

        adapter = new CoverFlowIssueAdapter(getActivity(), appConfig, selectedTemplate, pagedIssueListView, layoutHelper);
        pagedIssueListView.setAdapter((RecyclerView.Adapter) adapter);
        pagedIssueListView.setHasFixedSize(true);
    }
    private void setupPagedLayout() {
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(layout);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);
    }

    @Override
    public String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    @Override
    public void showIssuesIfAny() {
        // Guarding against an empty list matters because selectCurrentIssue would otherwise set
        // currentIssue to null.
        if (issues != null && issues.size() != 0) {
            refreshViews();
        }
    }

    /**
     * Callbacks this view does not react to.
     */
    @Override public void onLoadStarted() {}
    @Override public void onRefreshStarted() {}
    @Override public void onSelectionCleared() {}
    @Override public void onPageChanged(int currentPage, int maxPages) {}

    @Override
    public void selectIssue(String publicationId, String issueId) {
        // Stored before the adapter check, so applySelection can apply it once the adapter has
        // issues.
        selectedPublicationId = publicationId;
        selectedIssueId = issueId;
        if (adapter != null) {
            adapter.selectIssue(publicationId, issueId);
        }
    }

    @Override
    public void onPageSelected() {
        showIssuesIfAny();
    }

    @Override
    public long getTabId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public ActivityHost.Tab getTabType() {
        return ActivityHost.Tab.MAIN_PUBLICATION;
    }

    @Override
    public String getTabTitle(NewsstandLayoutHelper layoutHelper, int selectedTemplate) {
        return layoutHelper.getTitle(selectedTemplate);
    }

    @Override
    public void renderIssues(int loaded, List<IssueModel> issues, int total) {
        Logger.debug("Rendering issue list:" + issues);

        // Results that arrive after the fragment has left its activity are dropped, since the
        // dialog needs the activity's fragment manager and resources.
        if (isAdded()) {
            if (issues != null && !issues.isEmpty()) {
                applyIssueList(loaded, issues, total);
            } else {
                showNoIssuesDialog();
            }
        }
    }

    protected void applyIssueList(int loaded, List<IssueModel> issues, int total) {
        // The order matters. storeIssues replaces issues and fills the adapter first, so the
        // scroll can look up the position in the new list and the selection applies to rows that
        // exist. refreshViews then settles the current issue.
        storeIssues(issues, loaded);
        scrollToCurrentIssue(loaded, issues);
        applySelection();
        refreshViews();
    }
    private void storeIssues(List<IssueModel> issues, int fetchSize) {
        this.issues = issues;
        attachAdapterListener(fetchSize);
    }
    private void scrollToCurrentIssue(int loaded, List<IssueModel> issues) {
        // Scrolling happens only in paged mode. contains uses equals, while the position is found
        // by id through indexOfIssue.
        if (currentIssue != null && currentIssue.getId() != null &&
            issueListView == null && pagedIssueListView != null) {
            if (issues.contains(currentIssue)) {
                int issuePosition = indexOfIssue(currentIssue.getId());
                pagedIssueListView.scrollToPosition(issuePosition);
            }
        }
    }
    private void applySelection() {
        if (adapter != null && !TextUtils.isEmpty(selectedPublicationId)) {
            adapter.selectIssue(selectedPublicationId, selectedIssueId);
        }
    }

    protected void showNoIssuesDialog() {
        final MessageDialogFragment dialog = new MessageDialogFragment();
        // Confirming closes the dialog and finishes the activity, because this screen has no
        // issues to show; the negative choice does nothing.
        dialog.setListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();

                Activity activity = getActivity();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onNegative() {}
        });

        Bundle args = new Bundle();
        Resources res = getResources();
        args.putString("title", null);
        args.putString("msg", res.getString(R.string.sp_no_issues_found_err));
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), "no_issue_in_newsstand_dialog_fragment");
    }

    public void refreshViews() {
        // Nothing changes while the fragment is hidden; onPageSelected calls showIssuesIfAny,
        // which brings it back here later.
        if (isVisible()) {
            selectCurrentIssue(issues);

            if (currentIssue != null) {
                presenter.updateIssueDetails(currentIssue);
            }
        }
    }
    private void selectCurrentIssue(List<IssueModel> issues) {
        // The current issue is kept only when it is in the new list. Otherwise it becomes the
        // first issue. For example, a current issue missing from [A, B, C] becomes A, and an empty
        // list leaves it null.
        if (currentIssue == null || !issues.contains(currentIssue) || !currentIssue.equals(findCurrentIssue(issues))) {
            currentIssue = issues.size() > 0 ? issues.get(0) : null;
        }
    }
    private IssueModel findCurrentIssue(List<IssueModel> issues) {
        // Only called after contains has succeeded, so indexOf never returns -1 here.
        return issues.get(issues.indexOf(currentIssue));
    }

    @Override
    public void updateIssues(int loaded, List<IssueModel> issues, int total) {
        // Merges by id rather than replacing the list. With existing [A, B] and incoming [B2, C]
        // where B2 has B's id, the result is [A, B2, C]. Null entries in the input are skipped.
        if (this.issues == null) {
            this.issues = new ArrayList<IssueModel>();
        }

        int length = issues.size();
        for (int i = 0; i < length; i++) {
            IssueModel issue = issues.get(i);
            if (issue != null) {
                // The search runs over this.issues, which grows during the loop. If the same id
                // appears twice in the input, the later copy replaces the earlier one.
                int foundIndex = indexOfIssue(issue.getId());
                if (foundIndex != -1) {
                    this.issues.remove(foundIndex);
                    this.issues.add(foundIndex, issue);
                } else {
                    this.issues.add(issue);
                }
            }
        }

        // loaded becomes the offset for the next page request.
        attachAdapterListener(loaded);
        refreshViews();
    }

    /**
     * Linear search by id that returns -1 when no non-null entry has a matching id.
     */
    private int indexOfIssue(String id) {
        for (int i = 0; i < issues.size(); i++) {
            IssueModel issueModel = issues.get(i);
            if (issueModel != null && issueModel.getId() != null) {
                if (issueModel.getId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The loading row goes and the adapter gets the whole list. fetchSize is the number of issues
     * loaded so far, which is where the next page starts.
     */
    private void attachAdapterListener(final int fetchSize) {
        if (adapter != null) {
            adapter.hideLoadingIndicator();
            // One-shot listener: it removes itself before requesting the next page, so repeated
            // triggers cause a single loadPage until the next result re-attaches it.
            adapter.setListener(new FeedAdapterListener() {
                @Override
                public void onLoadMore() {
                    adapter.setListener(null);
                    adapter.showLoadingIndicator();
                    presenter.loadPage(fetchSize, getContext());
                }
            });
            // The adapter receives the shared issues list object itself, not a copy.
            adapter.setIssues(issues);
        }
    }

    /** The issues shown go at once, so they are not seen while others load. */
    @Override
    public void clearAdapter() {
        adapter.hideLoadingIndicator();
        issues = new ArrayList<IssueModel>();
        adapter.replaceIssues(issues);
    }

    private BroadcastReceiver issueDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                Bundle extras = intent.getExtras();
                boolean issuePreview = extras.getBoolean("issuePreview", false);
                //do not act on preview
                if (!issuePreview) {
                    // The publication id is read under this extra key exactly as spelled, so it
                    // must match the key the sender uses.
                    String publicationId = extras.getString("pubblicationId");
                    String issueId = extras.getString("issueId");
                    adapter.markArchived(issueId, publicationId);
                }
            }
        }
    };
    private BroadcastReceiver detailUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A detail update only hides the loader; the list is left as it is.
            hideIssuesLoader();
        }
    };
    private BroadcastReceiver billingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The resolver receives the issues the adapter holds, without its loading row (a
            // null), so that its copy matches them index by index. The adapter is only notified
            // when at least one state changed.
            List<IssueModel> archivedIssues = collectArchivedIssues();
            PurchasedTransactionList transactions = intent.getParcelableExtra("BillingService.transactionList");
            // Copying first means removing nulls does not touch the shared list that the adapter
            // holds.
            List<IssueModel> loadedIssues = new ArrayList<IssueModel>(issues);
            loadedIssues.removeAll(Collections.singleton(null));

            IssueStateResolver stateResolver = new IssueStateResolver(appConfig, transactions, loadedIssues, archivedIssues);
            stateResolver.resolveStates();

            List<IssueModel> changedIssues = stateResolver.changedIssues();
            if (!changedIssues.isEmpty() && adapter != null) {
                // The adapter gets the full shared list, not the null-free copy given to the
                // resolver.
                adapter.replaceIssues(issues);
            }
        }

        // Collects the issues already in the ARCHIVED state before the transactions are resolved.
        private List<IssueModel> collectArchivedIssues() {
            List<IssueModel> archivedIssues = new ArrayList<IssueModel>();
            for (int i = 0; i < issues.size(); i++) {
                IssueModel currIssue = issues.get(i);
                if (currIssue != null && currIssue.getState().equals(IssueState.ARCHIVED)) {
                    archivedIssues.add(currIssue);
                }
            }

            return archivedIssues;
        }
    };
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A transaction reset triggers a fresh load from the presenter for the current
            // publicationId.
            loadIssues();
        }
    };

    private BroadcastReceiver archiveDeletedReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Read as a raw List because the element type is not declared here; the unchecked
            // warning is suppressed for that reason.
            List deletedIssues = extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            // A missing or empty list leaves the adapter untouched.
            if (adapter != null && deletedIssues != null && !deletedIssues.isEmpty()) {
                adapter.applyPurchases(deletedIssues);
            }

        }
    };

    @Override
    public void showError(String errorMsg) {
        showErrorMessage(errorMsg);
        // Besides showing the message, the error is broadcast locally so other listeners in the
        // app can react.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("SPApplication.loadingError"));
    }

    @Override
    public Context getContext() {
        // Returns the application context, so registering and unregistering receivers goes through
        // the same LocalBroadcastManager. It requires an attached activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Unregistered before super.onDestroyView so no receiver runs against a view that is being
        // torn down.
        broadcastManager.unregisterReceiver(issueDownloadReceiver);
        broadcastManager.unregisterReceiver(detailUpdateReceiver);
        broadcastManager.unregisterReceiver(billingReceiver);
        broadcastManager.unregisterReceiver(archiveDeletedReceiver);
        broadcastManager.unregisterReceiver(resetReceiver);

        if (adapter != null) {
            // Lets the adapter release the images it loaded before the view goes away.
            adapter.releaseImages();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unbinds the views, detaches the presenter, then drops the injected helpers and the
        // scroll listener so the fragment holds none of them.
        ButterKnife.reset(this);
        if (presenter != null) {
            presenter.onDetach();
        }
        presenter = null;
        scrollListener = null;
        configurationView = null;
        layoutHelper = null;
        appConfig = null;

        super.onDestroy();
    }

    /**
     * Only stored here; callers decide what a requested reload means.
     */
    public boolean isReloadRequested() {
        return reloadRequested;
    }

    public void setReloadRequested(boolean reloadRequested) {
        this.reloadRequested = reloadRequested;
    }

    /**
     * The issue set here is kept by the next refreshViews only if it is still in the list;
     * otherwise the first issue replaces it.
     */
    public void setCurrentIssue(IssueModel currentIssue) {
        this.currentIssue = currentIssue;
    }
}
