package com.ralsavia.reader.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.reader.R;
import com.ralsavia.reader.util.ReaderUtils;

import java.io.File;

/**
 * Base of the issue readers: a deep link back to the newsstand closes it, and the table of
 * contents moves within it through its page navigator.
 */
public abstract class ReaderActivity extends AppCompatActivity {

    /**
     * Moves the open issue to a page.
     */
    public interface PageNavigator {

        void goToPage(int page, boolean animated);
    }

    /** The pager that bindPages set up. */
    protected ViewPager pager;

    /** Pages are numbered from 1. */
    public PageNavigator getPageNavigator() {
        return new PageNavigator() {
            @Override
            public void goToPage(int page, boolean animated) {
                pager.setCurrentItem(page - 1, animated);
            }
        };
    }

    /**
     * Binds the reader's frame (R.layout.activity_reader): its title, close button and page pager,
     * which reports each page shown to onPageShown.
     */
    protected void bindPages(CharSequence title, PagerAdapter adapter) {
        ((TextView) findViewById(R.id.reader_title)).setText(title);
        findViewById(R.id.reader_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.reader_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    /** The folder of the pages the intent opens: the issue's, or its preview's. */
    protected File getContentFolder(String publicationId, String issueId) {
        return getIntent().getBooleanExtra("READER_INTENT_ISSUE_PREVIEW", false)
                ? ReaderUtils.getPreviewFolder(this, publicationId, issueId)
                : ReaderUtils.getIssueFolder(this, publicationId, issueId);
    }

    protected abstract void onPageShown(int position);
}
