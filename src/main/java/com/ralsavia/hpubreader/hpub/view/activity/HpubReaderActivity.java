/*
 * Loads the issue's book.json from its content folder and shows one pager page per content file,
 * closing with a message if the file cannot be read. Positions are 0-based inside the pager but
 * 1-based when saved through PageResolver and when shown in the counter. previousPage remembers
 * where the user was before a jump so they can go back. pendingAnchors passes an anchor to the
 * next fragment built for that position. pages tracks the live fragments so that a shown page can
 * start its animations.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubPageFragment;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.util.PageResolver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a downloaded HPub issue: the pages of its book.json, one {@link HpubPageFragment} each, in
 * a pager. Remembers the page read last.
 */
public class HpubReaderActivity extends ReaderActivity implements HpubPageFragment.PageListener {

    private static final String EXTRA_DROPBOX = "HpubReaderActivity.dropbox";

    private String publicationId;
    private String issueId;
    private File issueFolder;
    private BookJson bookJson;
    private TextView pageNumberView;
    /**
     * The position that was current before the last jump; onLastViewRequested returns to it.
     */
    private int previousPage;
    /**
     * Keyed by pager position; getItem removes the entry, so each anchor reaches only one new
     * fragment.
     */
    private final Map<Integer, String> pendingAnchors = new HashMap<>();
    /**
     * Only the fragments currently instantiated by the adapter; instantiateItem and destroyItem
     * keep it in step.
     */
    private final SparseArray<HpubPageFragment> pages = new SparseArray<>();

    /** zone is the page to open (numbered from 1), or -1 for the page read last. */
    public static Intent createIntent(Activity activity, String publicationId, String issueId, int zone, String dropbox) {
        Intent intent = new Intent(activity, HpubReaderActivity.class);
        intent.putExtra("READER_INTENT_PUBLICATION_ID", publicationId);
        intent.putExtra("READER_INTENT_ISSUE_ID", issueId);
        intent.putExtra("READER_INTENT_PAGE_NUMBER", zone);
        intent.putExtra(EXTRA_DROPBOX, dropbox);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

        publicationId = getIntent().getStringExtra("READER_INTENT_PUBLICATION_ID");
        issueId = getIntent().getStringExtra("READER_INTENT_ISSUE_ID");
        issueFolder = getContentFolder(publicationId, issueId);
        // Any failure, a missing file or invalid JSON, shows the message and returns at once, so
        // nothing below runs with a null bookJson.
        try {
            bookJson = BookJson.read(issueFolder);
        } catch (Exception e) {
            Toast.makeText(this, R.string.reader_issue_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        pageNumberView = (TextView) findViewById(R.id.reader_page_number);
        bindPages(bookJson.getTitle(), new PageAdapter());

        int page = getIntent().getIntExtra("READER_INTENT_PAGE_NUMBER", -1);
        // -1, the default when no page was given, means the page saved last time for this issue.
        if (page == -1) {
            page = new PageResolver().resolve(issueId, publicationId);
        }
        // Pages are numbered from 1; 0 opens the first page too.
        page = Math.max(0, Math.min(page - 1, bookJson.getContents().size() - 1));
        // For a 10-page book, page 3 gives index 2, 0 gives -1 clamped to 0, and 50 gives 9.
        previousPage = page;
        pager.setCurrentItem(page, false);
        // Called directly so the opening page is saved and the counter filled in when the screen
        // first appears.
        onPageShown(page);
    }

    @Override
    protected void onPageShown(int position) {
        // Saved 1-based; onCreate subtracts 1 from what resolve returns.
        new PageResolver().setLastPage(issueId, publicationId, position + 1);
        pageNumberView.setText((position + 1) + " / " + bookJson.getContents().size());
        HpubPageFragment fragment = pages.get(position);
        // A page not yet instantiated has no fragment here, and its animations are not started by
        // this call.
        if (fragment != null) {
            fragment.startPageAnimations();
        }
    }

    @Override
    public void showPage(int page) {
        // Records the page being left, so a later onLastViewRequested can come back.
        previousPage = pager.getCurrentItem();
        pager.setCurrentItem(page);
    }

    /** A tap on a page shows or hides the reader's bars. */
    @Override
    public boolean toggleBars() {
        View top = findViewById(R.id.ui_touch_area_top);
        // The bottom area follows the top one; only the top's visibility decides whether both are
        // shown or hidden.
        int visibility = top.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        top.setVisibility(visibility);
        findViewById(R.id.ui_touch_area_bottom).setVisibility(visibility);
        return true;
    }

    /** The book's first page holds its sections. */
    @Override
    public void onSectionsRequested() {
        showPage(0);
    }

    @Override
    public void onLastViewRequested() {
        // showPage overwrites previousPage with the current page, so repeated requests swap
        // between two pages: after a jump from 5 to 0, this goes to 5 and previousPage becomes 0.
        showPage(previousPage);
    }

    @Override
    public void onLibraryRequested() {
        finish();
    }

    /**
     * The pages are built again, without their saved state, so that the page opens at the anchor.
     */
    @Override
    public void onPageAnchor(int pageIdx, String anchor) {
        // Stored before the new adapter is set, because the new adapter's getItem for pageIdx
        // takes the anchor out of the map.
        pendingAnchors.put(pageIdx, anchor);
        previousPage = pager.getCurrentItem();
        // A fresh adapter holds no fragments of its own, so the visible pages are created again
        // through getItem.
        pager.setAdapter(new PageAdapter());
        pager.setCurrentItem(pageIdx, false);
    }

    private class PageAdapter extends FragmentStatePagerAdapter {

        PageAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The page's absolute file path in the issue folder, named by its entry in contents.
            String baseUrl = new File(issueFolder, bookJson.getContents().get(position)).getAbsolutePath();
            return HpubPageFragment.newInstance(publicationId, issueId, baseUrl, position, bookJson,
                    HpubReaderActivity.this, pendingAnchors.remove(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            HpubPageFragment fragment = (HpubPageFragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropped before the base class destroys the fragment, so onPageShown never reaches a
            // destroyed page.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // One pager page per entry in book.json's contents.
            return bookJson.getContents().size();
        }
    }
}
