/*
 * Lists the issues of a secondary publication and switches to another publication whenever a local
 * broadcast announces a selection. The receiver is active only between onResume and onPause; each
 * selection clears the adapter, sets the new id, reloads the issues and scrolls back to the top.
 * Loaded results show the list and hide the empty text. An empty result shows that text, tinted
 * with the primary background colour, and hides the list, falling back to the inherited dialog
 * only when the empty state is enabled.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;
import com.ralsavia.reader.util.ReaderUtils;

import java.util.List;

public class SecondaryPublicationsIssueSelectionFragment extends MainPublicationIssueSelectionFragment {

    @InjectView(R.id.no_item_in_list)
    TextView tvNoItemInList;

    /**
     * The arguments use the parent's keys, and publicationMain set to false marks this as a
     * non-main publication.
     */
    public static SecondaryPublicationsIssueSelectionFragment newInstance(final String  title, int tabResourceId,
                                                                          final String publicationId, final int selectedTemplate,
                                                                          final IssueModel lastOpenedIssue) {

        final SecondaryPublicationsIssueSelectionFragment fragment = new SecondaryPublicationsIssueSelectionFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("MainPublicationIssueSelectionFragment.currentIssue", lastOpenedIssue);
        arguments.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        arguments.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        arguments.putString(PublicationFragment.KEY_TITLE, title);
        arguments.putInt("TabbedFragment.tabResourceId", tabResourceId);
        arguments.putBoolean("IssueDetailsFragment.publicationMain", false);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The old issues are cleared before the id switches, so they do not mix with the new
     * publication's results; the loader is shown after loading starts.
     */
    private void onPublicationSelected(final String publicationId) {
        clearAdapter();
        setPublicationId(publicationId);
        loadIssues();
        showIssuesLoader();
        scrollIssueListToTop();
    }

    /**
     * Prefers the plain list and otherwise uses the paged list, expecting one of them to be bound.
     */
    private void scrollIssueListToTop() {
        if (issueListView != null) {
            issueListView.scrollToPosition(0);
        } else {
            pagedIssueListView.scrollToPosition(0);
        }
    }

    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes on the id from the "publicationId" extra unchanged, including null.
            final String publicationId = intent.getStringExtra("publicationId");
            onPublicationSelected(publicationId);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registers on the application context's manager, the same one onPause uses, so
        // unregistering finds this receiver.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(publicationSelectedReceiver);
    }

    @Override
    public ActivityHost.Tab getTabType() {
        return ActivityHost.Tab.SECONDARY_PUBLICATION;
    }

    @Override
    public String getTabTitle(final NewsstandLayoutHelper newsstandLayoutHelper, final int template) {
        return newsstandLayoutHelper.getTemplateName(template);
    }

    /**
     * Visibility switches before super so the list is showing when the parent fills it.
     */
    @Override
    protected void applyIssueList(int loaded, List<IssueModel> issues, int total) {
        setIssueListVisibility(View.VISIBLE);
        setEmptyTextVisibility(View.GONE);
        super.applyIssueList(loaded, issues, total);
    }

    @Override
    protected void showNoIssuesDialog() {
        // The empty text is shown even when emptyStateEnabled is false; only the inherited dialog
        // depends on that flag.
        updateEmptyTextColor();
        setIssueListVisibility(View.GONE);
        setEmptyTextVisibility(View.VISIBLE);
        if (emptyStateEnabled) {
            super.showNoIssuesDialog();
        }
    }

    private void updateEmptyTextColor() {
        if (tvNoItemInList != null) {
            // Uses the colour stored under the primary background key, or black if there is none.
            final int primaryBackgroundColor = ReaderUtils.getColorForKey(getString(R.string.key_primary_background_color_1), Color.BLACK);
            tvNoItemInList.setTextColor(primaryBackgroundColor);
        }
    }

    /**
     * Only one list variant is changed, and the plain one takes priority.
     */
    private void setIssueListVisibility(int visibility) {
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    private void setEmptyTextVisibility(int visibility) {
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }
}
