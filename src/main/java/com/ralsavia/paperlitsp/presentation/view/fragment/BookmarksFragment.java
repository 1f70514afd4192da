/*
 * Shows the bookmarks for a set of publications as a list with an edit mode for selecting and
 * deleting them. onCreate injects dependencies, reads the publication list and template from the
 * arguments, and builds IssueItem rows from the app's bookmarks through loadIssues. onCreateView
 * wires the buttons and calls updateViews, which picks a layout and then creates or refreshes the
 * SPBookmarkAdapter over the shared issues list. The fragment passes itself to the adapter as its
 * SelectionListener, and onSelectionChanged keeps the select-all label in step. Deletion waits for
 * a yes/no dialog, then removes the matching bookmarks from the store and from the app's list
 * before reloading.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.IssueActions;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.view.BookmarkViewFactory;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPBookmarkAdapter;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.DefaultArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.SelectableIssueAdapter;
import com.ralsavia.reader.fragment.dialog.ConfirmDialogFragment;
import com.ralsavia.reader.fragment.dialog.YesNoDialogFragment;
import com.ralsavia.reader.model.bookmark.BookmarkList;
import com.ralsavia.reader.model.bookmark.Bookmark;
import com.ralsavia.reader.model.bookmark.storage.ModelStore;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookmarksFragment
    extends PublicationFragment
    implements SelectableIssueAdapter.SelectionListener {

    /**
     * These fields are package-private so BookmarksFragmentMembersInjector can assign them; they
     * stay null until DependencyInjector.inject runs in onCreate.
     */
    ConfigurationView configuration;
    ShareCallbacks readerManager;
    TitleResolver titleResolver;
    IssueActions issueActions;
    PresenterHelper presenterHelper;
    NewsstandLayoutHelper tabHelper;

    /**
     * Holds the template's native view; it is unbound from the configuration in onDestroyView.
     */
    FrameLayout nativePanel;

    /**
     * Starts false and is flipped only by toggleEditMode, which also swaps the button labels and
     * notifies the adapter.
     */
    private boolean editMode = false;
    private Button selectAllButton;
    private Button modifyButton;
    private ImageButton deleteButton;
    private TextView noIssueText;
    private RecyclerView issuesList;

    private LinearLayout contentLayout;
    private ProgressBar progressBar;

    private Drawable trashIcon;
    private Drawable trashIconOff;

    /**
     * Created by the first updateViews that finds bookmarks while the fragment is added; later
     * calls reuse it through setIssues and reset.
     */
    private SPBookmarkAdapter issuesAdapter;
    /**
     * Persists deletions: deleteSelectedIssues deletes each matching bookmark through it and saves
     * the app's updated list with it.
     */
    private final ModelStore issueStore = new ModelStore();
    private int selectedTemplate;
    private boolean userVisible;
    private ArrayList<String> publicationList;
    /**
     * Replaced by a new list on each loadIssues that gets a non-null result; a null result keeps
     * the previous list. It reaches the adapter through the constructor or setIssues.
     */
    private CopyOnWriteArrayList<IssueItem> issues;
    private IssueModel selectedIssue;
    private ImageProvider iconLoader;

    /**
     * Built in onCreateView from the injected helpers; while it is null, updateViews falls back to
     * DefaultArchiveLayout.
     */
    private BookmarkViewFactory archiveFactory;

    /**
     * Packs the values under the keys that readArguments, getTitle and getTabId read back. The
     * list is copied into an ArrayList because Bundle.putStringArrayList accepts only that type.
     */
    public static BookmarksFragment newInstance(String title,
                                                List<String> publicationList,
                                                int tabResourceId,
                                                int selectedTemplate) {
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("ArchiveIssueSelectionFragment.publicationList",
                new ArrayList<>(publicationList));
        args.putInt("ArchiveIssueSelectionFragment.selectedTemplate", selectedTemplate);
        args.putString(PublicationFragment.KEY_TITLE, title);
        args.putInt("TabbedFragment.tabResourceId", tabResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches the injected fields; onCreateView needs them for the
        // factory, the native panel and the styling.
        DependencyInjector.inject(this);

        // publicationList has to be read before loadIssues, which passes it to getBookmarks.
        readArguments();

        loadIssues();
        Resources res = getResources();
        // iconLoader must exist before onCreateView, where updateDeleteIcon loads the trash icons
        // through it.
        iconLoader = new ImageProvider(res, getActivity().getAssets());

        // Guarded because the adapter is only created in updateViews.
        if (issuesAdapter != null) {
            issuesAdapter.reset();
        }
    }

    private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so a broadcast without it only ends edit mode.
            final boolean active = intent.getBooleanExtra("ArchiveFragment.activate", false);

            handleActivation(active);
        }
    };

    /**
     * Activation only rebuilds the data in issues and does not call updateViews, so the list on
     * screen changes at the next updateViews, for example in onResume. Deactivation calls
     * toggleEditMode only while editMode is on, because that method flips the mode instead of
     * setting it.
     */
    private void handleActivation(boolean active) {
        if (active) {
            loadIssues();
        } else {
            if (editMode) {
                toggleEditMode();
            }
        }
    }

    /**
     * Flips editMode and sets the toolbar to match. Entering edit mode shows Select all and the
     * delete button with the off trash icon, and always resets the label to Select all; leaving
     * hides both. The buttons from onCreateView and the adapter must already exist.
     */
    public void toggleEditMode() {
        editMode = !editMode;

        if (editMode) {
            modifyButton.setText(R.string.sp_cancel);
            selectAllButton.setText(getResources().getText(R.string.sp_select_all));

            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setImageDrawable(trashIconOff);
        } else {
            modifyButton.setText(R.string.sp_edit);

            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // The adapter is notified last, after editMode already holds the new value.
        issuesAdapter.onEditModeChanged();
    }

    /**
     * Fetches the bookmarks for publicationList (the second argument is null) and wraps each one
     * in an IssueItem with its id, publication id, issue id, title and page, keeping the order;
     * for example, three bookmarks give an issues list of size 3. Only the model is rebuilt, so
     * callers must run updateViews to show it.
     */
    public void loadIssues() {
        List<Bookmark> items = RalsaviaApp.getInstance()
                                                 .getBookmarks(publicationList, null);

        if (items != null) {
            // A fresh list each time, so an adapter holding the old list keeps it until
            // updateViews hands over the new one with setIssues.
            issues = new CopyOnWriteArrayList<>();
            for (Bookmark issue : items) {
                issues.add(new IssueItem(issue.getId(), issue.getPublicationId(), issue.getIssueId(),
                        issue.getTitle(), issue.getPage()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_panel_bookmarks, container, false);

        // instantiate the bookmark view factory
        archiveFactory = new BookmarkViewFactory(configuration, titleResolver, selectedTemplate,
                presenterHelper, tabHelper, getActivity(), readerManager, issueActions);

        progressBar = (ProgressBar) view.findViewById(R.id.pb_archivepanel_progressbar);

        // deleteButton must be assigned before updateDeleteIcon, which sets the button's minimum
        // width.
        deleteButton = (ImageButton) view.findViewById(R.id.ib_archivepanel_delete);
        updateDeleteIcon();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        selectAllButton = (Button) view.findViewById(R.id.btn_archivepanel_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter changes its own selection, and the label is then recomputed from its
                // selected count.
                issuesAdapter.toggleSelectAll();

                updateSelectAllText();
            }
        });

        modifyButton = (Button) view.findViewById(R.id.btn_archivepanel_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_archivepanel_content);
        noIssueText = (TextView) view.findViewById(R.id.tv_archivepanel_no_issue);

        issuesList = (RecyclerView) view.findViewById(R.id.rv_archivepanel_issues);
        // Item changes do not resize the RecyclerView itself, so it can skip a full relayout when
        // the data changes.
        issuesList.setHasFixedSize(true);

        // Skipped while no bookmark list has been loaded; onResume calls updateViews in any case.
        if (issues != null) {
            updateViews();
        }

        nativePanel = (FrameLayout) view.findViewById(R.id.sp_native_panel_bookmarks);
        tabHelper.setupNativeView(selectedTemplate, nativePanel, configuration, getActivity());

        tabHelper.styleView(selectedTemplate, view, configuration);

        // The broadcast carries a boolean: true reloads bookmarks, false leaves edit mode (see
        // handleActivation). Registered with each view, as onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity())
                                .registerReceiver(activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));

        return view;
    }

    /**
     * Shows the content area and hides the progress bar, then shows either the bookmark list or
     * the empty-state text. With bookmarks it takes a layout from the factory, or a
     * DefaultArchiveLayout, prepares it, applies its layout manager when there is one, and then
     * builds or refreshes the adapter. It needs the views from onCreateView.
     */
    public void updateViews() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (issues != null && issues.size() > 0) {
            noIssueText.setVisibility(View.GONE);

            contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues)
                         .setVisibility(View.VISIBLE);

            ArchiveLayout archive;
            if (archiveFactory == null) {
                archive = new DefaultArchiveLayout(getActivity());
            } else {
                archive = archiveFactory.getArchiveLayout();
            }

            archive.prepare();

            RecyclerView.LayoutManager layoutManager = archive.getLayoutManager();

            if (layoutManager != null) {
                issuesList.setLayoutManager(layoutManager);
            }

            // The adapter is created or refreshed only while the fragment is attached; otherwise
            // the RecyclerView keeps whatever adapter it had.
            if (!isDetached() && isAdded()) {
                if (issuesAdapter == null) {
                    issuesAdapter = new SPBookmarkAdapter(this, archive, issues,
                        archiveFactory);
                    issuesList.setAdapter(issuesAdapter);
                } else {
                    // When the adapter is reused, the new list is handed over first and then the
                    // adapter is reset.
                    issuesAdapter.setIssues(issues);
                    issuesAdapter.reset();
                }
            }
        } else {
            // With no bookmarks the adapter is left as it is, and only its container is hidden.
            contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(View.GONE);
            noIssueText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when nothing is selected. The dialog text depends on the count: with every item
     * selected it uses the delete-all strings; otherwise it uses plurals, so 2 of 5 selected picks
     * the plural form for 2 and formats 2 into the message. Deletion runs only from onConfirm.
     */
    private void showDeleteDialog() {
        final int items = issuesAdapter.countSelected();
        if (items == 0) {
            return;
        }

        // go for the dialog fragment
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        String title;
        String message;

        dialogFragment.setListener(new ConfirmDialogFragment.Listener() {

            @Override
            public void onConfirm() {
                deleteSelectedIssues();
            }

            @Override
            public void onCancel() {

            }
        });

        if (items == issues.size()) {
            title = getResources().getString(R.string.sp_bookmarks_deleteall_title);
            message = getResources().getString(R.string.sp_ra_dialog_bookmarks_deleteall_msg);
        } else {
            title = getResources().getQuantityString(R.plurals.ra_dialog_bookmarks_delete_n_issues_title,
                    items);
            // items is passed twice, once to choose the plural form and once as the format
            // argument.
            message = getResources().getQuantityString(R.plurals.sp_ra_dialog_bookmarks_delete_n_issues_msg,
                    items, items);
        }

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        dialogFragment.setArguments(args);

        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_yes_no");
    }

    /**
     * Delete selected issues.
     */
    private void deleteSelectedIssues() {
        // For each selected item, every app bookmark whose id matches the item's bookmark id is
        // deleted from the store and removed from the app's list, the list is saved, and then
        // issues is reloaded and the views refreshed after each match.
        CopyOnWriteArrayList<IssueItem> itemsToDelete = issuesAdapter.getSelectedIssues();
        // A copy: matches are removed from the app's list inside the loop.
        List<Bookmark> allIssues = new ArrayList<>(RalsaviaApp.getInstance()
                                                 .getBookmarkList());

        for (int i=0; i<itemsToDelete.size(); i++) {
            IssueItem item = itemsToDelete.get(i);
            for (Bookmark issue : allIssues) {
                // Ids are compared ignoring case, so "AB1" matches "ab1".
                if (issue.getId().equalsIgnoreCase(item.getBookmark().getId())) {
                    issueStore.delete(issue);

                    // delete from dataset
                    BookmarkList list = RalsaviaApp.getInstance().getBookmarkList();
                    list.remove(issue);
                    // Saving the whole list after each removal keeps the stored list equal to the
                    // app's in-memory list.
                    issueStore.save(list);
                    issues.remove(item);
                    // Reloading replaces issues with a list built from the app's updated
                    // bookmarks, and updateViews hands that list to the adapter.
                    loadIssues();
                    updateViews();
                }
            }
        }
    }

    /**
     * Updates text of "select all" button depending on selected items.
     */
    private void updateSelectAllText() {
        // Equal counts mean that all items are selected, so the button offers Deselect all: 3 of 3
        // shows Deselect all and 2 of 3 shows Select all. With no bookmarks, 0 equals 0 and
        // Deselect all is shown.
        if (issuesAdapter.countSelected() == issues.size()) {
            selectAllButton.setText(getResources().getText(R.string.sp_deselect_all));
        } else {
            selectAllButton.setText(getResources().getText(R.string.sp_select_all));
        }
    }

    /**
     * Loads each trash icon once and caches it; a null result is tried again on the next call. The
     * button's minimum width is set to the icon's intrinsic height, so the button is at least as
     * wide as the icon is tall.
     */
    private void updateDeleteIcon() {
        if (trashIcon == null) {
            trashIcon = loadIcon("trash-icon");
        }

        if (trashIconOff == null) {
            trashIconOff = loadIcon("trash-icon-off");
        }

        if (trashIcon != null) {
            int drawableSize = trashIcon.getIntrinsicHeight();
            deleteButton.setMinimumWidth(drawableSize);
        }
    }

    private Drawable loadIcon(String icon) {
        return iconLoader.loadDrawable(icon, 24);
    }

    /**
     * Undoes onCreateView by unbinding the root view and the native panel from the configuration
     * and unregistering the receiver, so the next view can register it again.
     */
    @Override
    public void onDestroyView() {
        configuration.unbindView(getView());
        configuration.unbindView(nativePanel);

        LocalBroadcastManager.getInstance(getActivity())
                     .unregisterReceiver(activateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads and then redraws, so bookmarks added while the fragment was in the background
        // appear when it resumes.
        loadIssues();
        updateViews();
    }

    @Override
    public String getTitle() {
        return getArguments().getString(PublicationFragment.KEY_TITLE);
    }

    /**
     * Marks the tab as visible and, on phones (the is_phone resource), sends the selected issue's
     * details again. It reloads the bookmarks and resets the adapter but does not call
     * updateViews.
     */
    @Override
    public void onPageSelected() {
        userVisible = true;

        if (selectedIssue != null) {
            if (getResources().getBoolean(R.bool.is_phone)) {
                broadcastIssueDetails(selectedIssue);
            }
        }

        loadIssues();

        // reset adapter
        if (issuesAdapter != null) {
            issuesAdapter.reset();
        }
    }

    @Override
    public void onPageDeselected() {
        userVisible = false;
    }

    @Override
    public void onTitleChanged(String pubId, String issueId) {
        forwardTitle(pubId, issueId);
    }

    @Override
    public long getTabId() {
        // Stored as an int and widened to long on return.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public ActivityHost.Tab getTabType() {
        return ActivityHost.Tab.BOOKMARK;
    }

    @Override
    public String getTabTitle(NewsstandLayoutHelper layoutHelper, int template) {
        return layoutHelper.getBookmarksTabTitle(template);
    }

    /**
     * Asks the adapter to select the issue by publication id and issue id; the call is ignored
     * until the adapter exists.
     */
    public void forwardTitle(String pubId, String issueId) {
        if (issuesAdapter != null) {
            issuesAdapter.selectIssue(pubId, issueId);
        }
    }

    /**
     * Needs the Bundle built by newInstance; a missing key gives 0 for the template and null for
     * the list.
     */
    private void readArguments() {
        Bundle args = getArguments();
        selectedTemplate = args.getInt("ArchiveIssueSelectionFragment.selectedTemplate");
        publicationList = args.getStringArrayList("ArchiveIssueSelectionFragment.publicationList");
    }

    /**
     * Sends the issue under the extra "paperlitsp.issuemodel" on the local action
     * "IssueDetailsFragment.updateDetailInfo".
     */
    public void broadcastIssueDetails(IssueModel issue) {
        Intent updateIntent = new Intent("IssueDetailsFragment.updateDetailInfo");
        updateIntent.putExtra("paperlitsp.issuemodel", issue);

        LocalBroadcastManager.getInstance(getContext())
                                    .sendBroadcast(updateIntent);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onSelectionChanged() {
        updateSelectAllText();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under a key of its own; readArguments reads from the fragment arguments, not from
        // this saved state.
        outState.putStringArrayList("ArchiveFragment.publicationList", publicationList);
    }
}
