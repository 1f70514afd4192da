/*
 * Builds the newsstand's tabs once, at construction, as PublicationFragment pages served through a
 * FragmentPagerAdapter. The tabs are issue tabs for the main and secondary publications, then an
 * archive tab, then a bookmarks tab when the layout helper allows it. The layout helper is
 * injected before the tabs are built, and clearFragments drops both. Afterwards setPublication
 * pushes the current publication and issue tags to every tab and remembers them so getItem can
 * repeat them. setActiveFragment tells each tab whether it is the selected one.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SecondaryPublicationsIssueSelectionFragment;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends a FragmentPagerAdapter and wraps the newsstand's tabs, a list of PublicationFragments.
 */
public class SelectionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tabs in the order they were built. The position in every pager method indexes this list.
     */
    private final List<PublicationFragment> fragments = new ArrayList<>();

    /**
     * Package-private so SelectionPagerAdapterFactory can set it; it is null after clearFragments.
     */
    NewsstandLayoutHelper layoutHelper;

    /**
     * The last tags passed to setPublication, null until then. getItem hands them to each page it
     * returns.
     */
    private String publicationTag;
    private String issueTag;
    /**
     * Kept for getPageKey, which needs the layout mode.
     */
    private int mode;
    private PublicationFragment activeFragment;

    public SelectionPagerAdapter(final Context context,
                                 final FragmentManager fm,
                                 final int mode,
                                 final List<String> publications,
                                 final String currentPublicationTag,
                                 final IssueModel parentIssue) {
        super(fm);
        // Injection must happen before the tabs are built, because they read layoutHelper.
        DependencyInjector.inject(this);
        this.mode = mode;

        // The only place tabs are built; later calls only notify or clear them.
        addPublicationFragments(context, mode, publications, currentPublicationTag, parentIssue);
    }

    private void addPublicationFragments(final Context context,
                                         final int mode,
                                         final List<String> publications,
                                         final String publicationTag,
                                         final IssueModel parentIssue) {
        // The order of these calls is the tab order: issue tabs, then archive, then bookmarks.
        addMainPublicationFragments(context, mode, publications, publicationTag, parentIssue);
        addArchiveFragment(context, mode, publications);
        addBookmarksFragment(context, mode, publications);
    }

    private void addMainPublicationFragments(final Context context,
                                             final int mode,
                                             final List<String> publications,
                                             final String publicationTag,
                                             final IssueModel parentIssue) {
        int numPublications = publications.size();
        // With no publications the list is not cleared and no issue tab is added. Only the archive
        // tab and perhaps a bookmarks tab remain.
        if (numPublications > 0) {

            // clear the current fragment list
            fragments.clear();

            // check the layout helper for the current inclusion requirements
            boolean isSingleMode = layoutHelper.isSingleFragmentMode(mode);
            // Examples: three publications, not single mode, give a main tab and a secondary tab.
            // One publication, not single mode, gives only the main tab. Single mode always gives
            // just the secondary-type tab.
            boolean addMainPublication = !isSingleMode;
            boolean includeSecondaries = (numPublications > 1) || isSingleMode;

            if (addMainPublication) {
                Logger.log("Adding new MainPublicationIssueSelectionFragment");
                addMainIssueFragment(context, mode, publications, parentIssue);
            }
            if (includeSecondaries) {
                Logger.log("Adding new SecondaryPublicationsIssueSelectionFragment");
                addSecondaryFragment(context, mode, publications, publicationTag, isSingleMode,
                        parentIssue);
            }
        }
    }

    private void addMainIssueFragment(final Context context,
                                      final int mode,
                                      final List<String> publications,
                                      final IssueModel parentIssue) {
        String title = context.getString(R.string.sp_issues);
        // The first publication in the list is treated as the main one.
        String mainPublicationTag = publications.get(0);
        MainPublicationIssueSelectionFragment f = MainPublicationIssueSelectionFragment.newInstance(
                title, R.string.key_main_publication_label, mainPublicationTag, mode, parentIssue);
        fragments.add(f);
    }

    private void addSecondaryFragment(Context context,
                                      int mode,
                                      List<String> publications,
                                      String publicationTag,
                                      boolean isSingleMode,
                                      IssueModel parentIssue) {
        String title;
        int modelKey;
        // In single mode the secondary-type fragment takes the main tab's place. It gets the
        // issues title, the main label key, and the first publication's tag instead of the current
        // one.
        if (isSingleMode) {
            title = context.getString(R.string.sp_issues);
            publicationTag = publications.get(0);
            modelKey = R.string.key_main_publication_label;
        } else {
            title = context.getString(R.string.sp_supplelments);
            modelKey = R.string.key_secondary_publications_label;
        }
        SecondaryPublicationsIssueSelectionFragment fragment =
                SecondaryPublicationsIssueSelectionFragment.newInstance(
                        title, modelKey, publicationTag, mode, parentIssue);
        fragments.add(fragment);
    }

    /**
     * Added in every case, even when there are no publications.
     */
    private void addArchiveFragment(Context context, int mode, List<String> publications) {
        String title = context.getString(R.string.sp_archive);
        ArchiveFragment fragment = ArchiveFragment.newInstance(
                title, R.string.key_archive_label, publications, mode);
        fragments.add(fragment);
    }

    private void addBookmarksFragment(final Context context,
                                      final int mode,
                                      final List<String> publications) {
        // The layout helper decides, for this mode, whether bookmarks get a tab.
        if (layoutHelper.hasBookmarks(mode)) {
            String title = context.getString(R.string.sp_bookmarks);
            BookmarksFragment fragment = BookmarksFragment.newInstance(
                    title, publications, R.string.key_bookmarks_label, mode);
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each time the pager asks for a page, the page first gets the latest publication and
        // issue tags, which may still be null.
        PublicationFragment f = fragments.get(i);
        f.onTitleChanged(publicationTag, issueTag);
        return fragments.get(i);
    }

    /** The page at the position, without telling it the current titles. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    public String getPageKey(int position) {
        // Reads layoutHelper, which clearFragments sets to null; by then there are no positions
        // left anyway.
        return fragments.get(position).getTabTitle(layoutHelper, mode);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find the fragments it has attached, so each
        // tab needs a distinct id.
        return fragments.get(position).getTabId();
    }

    public void setActiveFragment(final PublicationFragment fragment) {
        activeFragment = fragment;

        // Notify page activated
        for (int i = 0; i < fragments.size(); i++) {
            // Tabs are matched by identity, so a fragment not in the list leaves every tab
            // deselected.
            PublicationFragment f = fragments.get(i);
            if (f != null) {
                if (f == fragment) {
                    f.onPageSelected();
                } else {
                    f.onPageDeselected();
                }
            }
        }
    }

    public void setPublication(String publicationTag, String issueTag) {
        // Stored first so pages returned later by getItem get the same tags.
        this.publicationTag = publicationTag;
        this.issueTag = issueTag;

        // notify each fragment of the publication update
        for (int i = 0; i < fragments.size(); ++i) {
            PublicationFragment fragment = fragments.get(i);
            if (fragment != null) {
                fragment.onTitleChanged(publicationTag, issueTag);
            }
        }
    }

    /**
     * After this, getCount is 0 and layoutHelper is null until the adapter is rebuilt.
     */
    public void clearFragments() {
        layoutHelper = null;
        fragments.clear();
    }

    public String getPublicationTag() {
        return publicationTag;
    }

    public Fragment getActiveFragment() {
        return activeFragment;
    }
}
