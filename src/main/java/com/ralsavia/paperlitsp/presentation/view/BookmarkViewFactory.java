/*
 * Supplies the bookmarks list with the pieces its adapter asks for. These are a layout whose
 * layout manager comes from NewsstandLayoutHelper for the selected template, the row layout
 * resource, SPBookmarkViewHolder rows and one click listener per bookmark. Every tap target on a
 * row opens the bookmark by parsing its URL as a deep link and running the resolved action. A URL
 * that no handler accepts only prints its stack trace.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.deeplink.exception.UnhandledUrlException;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.deeplink.DeepLinkUri;
import com.ralsavia.paperlitsp.presentation.issue.IssueActions;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPBookmarkAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPBookmarkViewHolder;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.ClickListener;
import com.ralsavia.reader.model.bookmark.Bookmark;
import com.ralsavia.reader.sharing.ShareCallbacks;

/**
 * Builds the bookmarks list of a template: its layout, its rows and what a tap on a row does
 * (open the bookmarked page through its deep link).
 */
public class BookmarkViewFactory {

    private final ConfigurationView configuration;
    private final TitleResolver titleResolver;
    /**
     * Template id; it picks the layout manager, is given to each row and is also returned as the
     * layout's mode.
     */
    private final int selectedTemplate;
    private final PresenterHelper presenterHelper;
    private final NewsstandLayoutHelper layoutHelper;
    private final FragmentActivity activity;

    public BookmarkViewFactory(ConfigurationView configuration, TitleResolver titleResolver, int selectedTemplate,
                               PresenterHelper presenterHelper, NewsstandLayoutHelper layoutHelper,
                               FragmentActivity activity, ShareCallbacks readerManager, IssueActions issueActions) {
        this.configuration = configuration;
        this.titleResolver = titleResolver;
        this.selectedTemplate = selectedTemplate;
        this.presenterHelper = presenterHelper;
        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    public ArchiveLayout getArchiveLayout() {
        return new ArchiveLayout() {
            // Created in prepare and null before it, so prepare must run before getLayoutManager.
            private RecyclerView.LayoutManager layoutManager;

            @Override
            public void prepare() {
                // A new layout manager is made on each prepare for the selected template and
                // activity.
                layoutManager = layoutHelper.createLayoutManager(selectedTemplate, activity);
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return layoutManager;
            }

            @Override
            public int getMode() {
                return selectedTemplate;
            }
        };
    }

    public int getLayoutId() {
        // The same row layout serves every bookmark.
        return R.layout.sp_bookmark_list_element;
    }

    public RecyclerView.ViewHolder createViewHolder(View view, SPBookmarkAdapter adapter) {
        // Rows get the same configuration and template as the layout, so they match the chosen
        // arrangement.
        return new SPBookmarkViewHolder(configuration, titleResolver, selectedTemplate, view, presenterHelper,
                layoutHelper);
    }

    /**
     * Returns a new listener for each bookmark; all five tap targets open that same bookmark.
     */
    public ClickListener createActionHandler(RecyclerView.ViewHolder holder, final Bookmark bookmark) {
        return new ClickListener() {
            @Override
            public void onCoverClick(View view) {
                open();
            }

            @Override
            public void onPriceClick(View view) {
                open();
            }

            @Override
            public void onActionButtonClick(View view) {
                open();
            }

            @Override
            public void onTocClick(View view) {
                open();
            }

            @Override
            public void onItemClick(View view) {
                open();
            }

            private void open() {
                try {
                    // Parses the bookmark URL, resolves it to an action and runs it; only
                    // UnhandledUrlException is caught here, so any other exception reaches the
                    // click handler.
                    DeepLinkUri.parse(activity, bookmark.getUrl()).resolveAction().execute();
                } catch (UnhandledUrlException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
