package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.BookmarkViewFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueItem;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.listener.ClickInterceptor;
import com.ralsavia.reader.fragment.archive.adapter.Selectable;
import com.ralsavia.reader.fragment.archive.selection.SelectionHelper;
import com.ralsavia.reader.fragment.archive.selection.SelectionHost;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;
import com.ralsavia.reader.util.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of {@link RecyclerView.Adapter} for the
 * {@link com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksFragment}
 */
public class SPBookmarkAdapter extends RecyclerView.Adapter implements SelectionHost {

    private BookmarksFragment fragment;
    private ArchiveLayout archiveLayout;
    /**
     * Each holder created by onCreateViewHolder is appended here, so selectIssue can update the
     * highlight of every holder.
     */
    private List<SPBookmarkViewHolder> holders;
    private CopyOnWriteArrayList<IssueItem> issues;
    private BookmarkViewFactory viewFactory;
    private SelectionHelper selectionHelper;
    private Drawable checkIcon;

    private int grayColor;
    /** The current issue's "publication/issue" key, kept for the rows bound later. */
    private String selectedIssueKey;

    /**
     * Creates an adapter for a list of {@link IssueItem}.
     *
     * @param fragment     A reference to the fragment containing the list.
     * @param issues       The list of {@link IssueItem} bookmarked by the user.
     * @param viewFactory An instance of {@link BookmarkViewFactory}
     *                     to be used to render the views.
     */
    public SPBookmarkAdapter(BookmarksFragment fragment,
            ArchiveLayout archiveLayout,
            CopyOnWriteArrayList<IssueItem> issues,
            BookmarkViewFactory viewFactory) {
        this.fragment = fragment;
        this.archiveLayout = archiveLayout;
        this.issues = issues;
        this.viewFactory = viewFactory;

        // Load the check icon from the assets.
        String filePath = String.format("%s/assets/check.png",
                ColorUtils.getRootPath());
        ImageProvider imageProvider = new ImageProvider(
                fragment.getResources(),
                fragment.getActivity().getAssets());
        // The check icon is loaded once and handed to every row through getCheckIcon.
        checkIcon = imageProvider.loadDrawable(filePath, 24);
        selectionHelper = new SelectionHelper(this.fragment);
        holders = new ArrayList<>();
        grayColor = DrawableUtils.getColor(fragment.getContext(), R.color.dkgray);
    }

    // region RecyclerView.Adapter implementation

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int itemLayout = viewFactory.getLayoutId();
        View view = inflater.inflate(itemLayout, parent, false);
        RecyclerView.ViewHolder holder = viewFactory.createViewHolder(view, this);
        // The cast requires the view factory to return an SPBookmarkViewHolder; any other holder
        // type throws ClassCastException.
        holders.add((SPBookmarkViewHolder) holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SPBookmarkViewHolder bookmarkViewHolder = (SPBookmarkViewHolder) holder;
        IssueItem item = issues.get(position);
        // A new interceptor is built on every bind and attached at this position, so the selection
        // helper tracks the row by its current position.
        ClickInterceptor interceptor = new ClickInterceptor(bookmarkViewHolder, fragment, item);
        selectionHelper.attach(interceptor, position);

        bookmarkViewHolder.bind(item, position, interceptor,
                viewFactory.createActionHandler(holder, item.getIssue()));
        // The "publication/issue" tag is the key selectIssue compares against, so both must use
        // the same format. For example, publication "abc" and issue "12" give "abc/12".
        holder.itemView.setTag(item.getIssue().getPublicationTag() + "/" + item.getIssue().getIssueTag());
        // A row bound again (after a delete, or recycled) shows the current issue's highlight, not
        // the one its holder had.
        bookmarkViewHolder.setSelectedHighlight(TextUtils.equals(holder.itemView.getTag().toString(), selectedIssueKey));
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    // endregion

    /**
     * Selection helper methods
     */
    public void reset() {
        selectionHelper.clearSelection();
    }

    /**
     * Leaving edit mode drops the selection; the rows are drawn again for the new mode.
     */
    public void onEditModeChanged() {
        if (!fragment.isEditMode()) {
            for (IssueItem i : issues) {
                i.setSelected(false);
            }
            selectionHelper.clearSelection();
        }
        notifyDataSetChanged();
    }

    /**
     * Null entries are skipped, so they never count as selected.
     */
    public int countSelected() {
        int result = 0;
        for (IssueItem i : issues) {
            if (i != null && i.isSelected()) {
                ++result;
            }
        }
        return result;
    }

    public int toggleSelectAll() {
        // If every item is already selected, all are deselected; otherwise all are selected. An
        // empty list gives 0 == 0, so the new state is "deselected".
        int numSelected = countSelected();
        boolean newSelection = (numSelected != issues.size());
        for (IssueItem i : issues) {
            i.setSelected(newSelection);
        }
        return selectionHelper.selectAll(newSelection);
    }

    /**
     * Returns a new list, but the items in it are the same objects as in the adapter.
     */
    public CopyOnWriteArrayList<IssueItem> getSelectedIssues() {
        CopyOnWriteArrayList<IssueItem> result = new CopyOnWriteArrayList<>();
        for (IssueItem i : issues) {
            if (i.isSelected()) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * No change notification is sent here, so the caller must refresh the list.
     */
    public void setIssues(CopyOnWriteArrayList<IssueItem> issues) {
        this.issues = issues;
    }

    // region SelectionHost implementation

    @Override
    public Drawable getCheckIcon() {
        return checkIcon;
    }

    @Override
    public int getGrayColor() {
        return grayColor;
    }

    @Override
    public int getArchiveMode() {
        return archiveLayout.getMode();
    }

    // endregion

    public void selectIssue(String publication, String issue) {
        // The key must match the tag format set in onBindViewHolder. Each holder's view must
        // already carry a tag, or getTag().toString() fails.
        String key = publication + "/" + issue;
        selectedIssueKey = key;
        for (Selectable selectable : holders) {
            selectable.setSelectedHighlight(TextUtils.equals(selectable.getItemView().getTag().toString(), key));
        }
    }

}
