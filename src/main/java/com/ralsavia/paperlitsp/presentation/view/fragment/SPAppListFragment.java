/*
 * Shows a searchable, paged grid of applications and reports user actions and load events through
 * local broadcasts. onCreate injects the presenter, attaches it and starts loading before any view
 * exists. onCreateView then binds the views, sets a one- or two-column grid, wires the search box
 * to the presenter and builds the adapter. Results arrive through onApplicationsLoaded,
 * showApplicationList and showEmptySearch, and each of them broadcasts
 * "SPSignInActivity.appListLoaded". A successful load goes through both of the first two, so it
 * broadcasts twice. Tapping an item broadcasts its Firebase URL, project id and bundle id.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.SPAppListPresenter;
import com.ralsavia.paperlitsp.presentation.view.AppListView;
import com.ralsavia.paperlitsp.presentation.view.SearchQueryListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.ApplicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedAdapterListener;
import com.ralsavia.reader.model.apps.AppInfo;
import com.ralsavia.reader.model.apps.AppListResponse;

/**
 * Fragment displaying a searchable list of applications.
 */
public class SPAppListFragment extends BaseMessageFragment implements AppListView {

    @InjectView(R.id.fragment_app_list_view) RecyclerView appListRecyclerView;
    @InjectView(R.id.fragment_no_apps_available_message) TextView noAppsAvailableTextView;
    @InjectView(R.id.search_app) SearchView searchView;
    @InjectView(R.id.filter_reset) Button searchViewReset;

    /**
     * Filled by DependencyInjector.inject in attachPresenter, then used by onCreate, the lifecycle
     * callbacks and search.
     */
    SPAppListPresenter presenter;

    private ApplicationListAdapter.ItemClickListener appClickListener = new ApplicationListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(AppInfo item) {
            openApplication(item);
        }

        @Override
        public void onItemLongClick(AppInfo item) {
            // A long press shows the name and bundle id on two lines, separated by "\r\n".
            Toast.makeText(getContext(), item.getName() + "\r\n" + item.getBundleId(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The adapter is null between onDestroyView and the next onCreateView, which is why
     * showApplicationList and refreshList check it.
     */
    private ApplicationListAdapter adapter;

    public static SPAppListFragment newInstance(){
        return new SPAppListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_list, container, false);
        ButterKnife.inject(this, v);

        // These steps must follow inject, because each one uses an injected view.
        setupLayoutManager();
        setupSearch();
        setupAdapter();

        return v;
    }

    private void setupSearch() {
        // Query text events go to SearchQueryListener, which is given the presenter and the reset
        // button.
        final SearchQueryListener searchActionListener = new SearchQueryListener(presenter, searchViewReset);
        // Setting this to false keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(searchActionListener);
    }

    @Override
    public void setQuery(String query) {
        // Passing false fills the box without submitting the query.
        searchView.setQuery(query, false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before loading starts, so it has a view to report results to.
        attachPresenter();
        loadApplications();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);

        // The adapter is dropped along with the views, and setupAdapter builds a new one on the
        // next onCreateView.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call made in onCreate.
        presenter.detachView();
    }

    private void setupAdapter() {
        adapter = new ApplicationListAdapter(getActivity(), appListRecyclerView);
        // setListener is called with two listener types: the feed listener drives paging and the
        // item listener handles taps.
        adapter.setListener(new FeedAdapterListener() {
            @Override
            public void onLoadMore() {
                // The count is read before addPlaceholder, so the offset passed to loadMore
                // is the number of applications shown.
                int count = adapter.getItemCount();
                adapter.addPlaceholder();
                presenter.loadMore(count);
            }
        });
        // The adapter is set only after both listeners are in place.
        adapter.setListener(appClickListener);
        appListRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onApplicationsLoaded(AppListResponse appListResponse) {
        // A null response, or one without applications, shows the message instead of updating the
        // list.
        if (appListResponse == null || !appListResponse.hasApplications()) {
            noAppsAvailableTextView.setVisibility(View.VISIBLE);
        }
        else{
            noAppsAvailableTextView.setVisibility(View.GONE);
            showApplicationList(appListResponse);
            refreshList();
        }

        // The host is notified even when the list is empty.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
    }

    @Override public void showEmptySearch() {
        // The message text switches to the no-results string. The list itself is left as it is.
        noAppsAvailableTextView.setText(getString(R.string.sp_no_results));
        noAppsAvailableTextView.setVisibility(View.VISIBLE);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
    }

    @Override
    public void showApplicationList(AppListResponse appListResponse) {
        if (adapter != null) {
            adapter.setData(appListResponse);
            // Hides the loading indicator that onLoadMore showed by adding a placeholder.
            adapter.hideLoadingIndicator();
            adapter.notifyDataSetChanged();
        }

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
    }

    private void refreshList(){
        if(adapter != null){
            // invalidate forces a redraw of the list.
            appListRecyclerView.invalidate();
        }
    }

    public void openApplication(AppInfo app){
        final String firebaseUrl = app.getFirebaseUrl();
        final String projectId = app.getProjectId();
        final String bundleId = app.getBundleId();

        Intent applicationSelectedIntent = new Intent("SPSignInActivity.applicationSelected");
        // Receivers read the URL under "FirebaseService.firebaseUrl", and the ids under
        // "projectId" and "bundleId".
        applicationSelectedIntent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
        applicationSelectedIntent.putExtra("projectId", projectId);
        applicationSelectedIntent.putExtra("bundleId", bundleId);
        LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(applicationSelectedIntent);
    }

    @Override
    public void onLoadStarted() {
        // The start of loading is announced to the host as "SPSignInActivity.loginStarted".
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
    }

    @Override
    public void onProgress(int progress, int total) {
        // Not needed
    }

    @Override
    public void onReset() {
        // Not needed
    }

    @Override
    public void showMessage(String message) {
        displayMessage(message);
    }

    @Override
    public Context getContext() {
        // Returns the application context, and the toast and onResume use it.
        return getActivity().getApplicationContext();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_app_list_header_logout_icon)
    public void performPreviewerLogout(){
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SPSignInActivity.logout"));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.filter_reset)
    public void searchReset() {
        // The box is cleared without submitting, focus is dropped, the presenter clears its
        // search, and the reset button is hidden.
        searchView.setQuery("", false);
        searchView.clearFocus();
        presenter.clearSearch();
        searchViewReset.setVisibility(View.GONE);
    }

    private void attachPresenter() {
        DependencyInjector.inject(this);
        presenter.attachView(this);
    }

    // Two columns in landscape, one otherwise
    private void setupLayoutManager() {
        final Activity activity = getActivity();
        final int orientation = activity.getResources().getConfiguration().orientation;
        // A landscape screen gives 2 columns; portrait or any other orientation gives 1.
        final int columnsCount = orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, columnsCount);

        appListRecyclerView.setLayoutManager(layoutManager);
    }

    private void loadApplications() {
        presenter.loadApplications();
    }
}
