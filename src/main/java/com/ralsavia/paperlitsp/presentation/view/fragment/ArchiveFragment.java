/*
 * Builds a list whose layout manager and IssueListAdapter come from the DependencyInjector module
 * and the template in the arguments, then fills it by asking the issue loader for each
 * publication's issues. The results of all publications gather into one list, which replaces the
 * adapter's issues once every load has completed; the empty view follows that list. A local
 * broadcast receiver, registered in onCreateView and unregistered in onDestroyView, reloads after
 * each non-preview download. onDestroyView nulls the adapter, so load results that arrive later
 * are dropped.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.paperlitcore.domain.IssueRequest;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.di.factory.AppModule;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.issue.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.reader.model.Issue;
import com.ralsavia.reader.model.issue.IssueState;

import java.util.ArrayList;
import java.util.List;

/**
 * The archive tab: the issues of the newsstand's publications kept on this device, in the issue
 * list's rows. It loads again when an issue has been downloaded.
 */
public class ArchiveFragment extends PublicationFragment {

    private IssueListAdapter adapter;
    private View emptyText;

    /**
     * The publications are copied into an ArrayList, the type putStringArrayList takes; the title,
     * tab id and template are read back from these arguments.
     */
    public static ArchiveFragment newInstance(String title, int tabResourceId, List<String> publications, int selectedTemplate) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt("TabbedFragment.tabResourceId", tabResourceId);
        args.putStringArrayList("ArchiveIssueSelectionFragment.publicationList", new ArrayList<String>(publications));
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archive, container, false);
        emptyText = view.findViewById(R.id.fragment_archive_empty);
        // The template picks the layout manager and is also handed to the adapter.
        int template = getArguments().getInt("TemplatedFragment.selectedTemplate");
        AppModule module = DependencyInjector.getModule();
        NewsstandLayoutHelper layoutHelper = module.newsstandLayoutHelper();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.fragment_archive_list);
        list.setLayoutManager(layoutHelper.createLayoutManager(template, getActivity()));
        // The issue list's presenter opens a row's issue in its reader.
        IssueListPresenter presenter = new IssueListPresenter(
                new IssueDetailsPresenter(getActivity(), module.shareCallbacks()), module.issueLoader(),
                module.issueModelMapper(), module.appConfig(), BillingClient.getInstance());
        adapter = new IssueListAdapter(getActivity(), module.appConfig(), presenter, list, module.configurationView(),
                template, layoutHelper, module.shareCallbacks(), BillingClient.getInstance());
        list.setAdapter(adapter);
        // Registered together with the view and unregistered in onDestroyView, so reloads happen
        // only while the list exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        loadIssues();
        return view;
    }

    /**
     * Loads all the issues of every publication and keeps the downloaded ones (archived, which
     * leaves previews out); the empty text shows when there are none.
     */
    private void loadIssues() {
        final List<String> publications = getArguments().getStringArrayList("ArchiveIssueSelectionFragment.publicationList");
        final List<IssueModel> archived = new ArrayList<IssueModel>();
        // Each loadIssues call gets its own counter and its own list, so overlapping reloads do
        // not mix results; the counter sits in an array so the listeners can decrement it. With no
        // publications no load runs, and the list is left as it was.
        final int[] remaining = {publications.size()};
        for (String publication : publications) {
            DependencyInjector.getModule().issueLoader().loadIssues(publication, 0, Integer.MAX_VALUE, new IssueLoader.Listener() {
                @Override
                public void onIssuesLoaded(String publicationId, IssueRequest request, List<Issue> issues) {
                    List<IssueModel> models = DependencyInjector.getModule().issueModelMapper().map(publicationId,
                            request, BillingClient.getInstance().getPurchasedTransactions(), issues);
                    for (IssueModel model : models) {
                        // Only ARCHIVED models are kept, gathered in the order the results arrive.
                        if (model.getState() == IssueState.ARCHIVED) {
                            archived.add(model);
                        }
                    }
                }

                // Updates and errors change nothing; only onCompleted counts a publication as
                // done.
                @Override
                public void onIssuesUpdated(String publicationId, IssueRequest request, List<Issue> issues) {
                }

                @Override
                public void onError(BillingError error) {
                }

                @Override
                public void onCompleted() {
                    // The last completion replaces the list: with three publications, the third
                    // onCompleted does it. A null adapter means the view is gone, and the results
                    // are dropped.
                    if (--remaining[0] == 0 && adapter != null) {
                        adapter.replaceIssues(archived);
                        emptyText.setVisibility(archived.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A preview is not kept as downloaded.
            if (!intent.getBooleanExtra("issuePreview", false)) {
                // Any other download triggers a full reload of every publication.
                loadIssues();
            }
        }
    };

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        adapter.releaseImages();
        // Once the adapter is null, pending loads skip the list and the empty view.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    @Override
    public long getTabId() {
        // The int argument, widened to long.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public ActivityHost.Tab getTabType() {
        return ActivityHost.Tab.ARCHIVE;
    }

    @Override
    public String getTabTitle(NewsstandLayoutHelper layoutHelper, int template) {
        // The tab shows the fragment's title argument, whatever the layout helper or template.
        return getTitle();
    }
}
