/*
 * Opens the folio in the issue's (or preview's) folder and shows each of its page files in its own
 * WebView, one per pager screen. While open, it registers itself with the dependency module as the
 * folio reader view, through which other code can reach the folio, and it unregisters on destroy.
 * Each page shown is saved through PageResolver as the 1-based last page read and labeled "n /
 * total".
 */
package com.ralsavia.reader.activity.folioreader;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.util.PageResolver;

/**
 * Reads a downloaded folio issue, one HTML page a screen. Remembers the page read last.
 */
public class PPFolioReaderActivity extends ReaderActivity implements FolioReaderView {

    private String publicationId;
    private String issueId;
    private Folio folio;
    private TextView pageNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        publicationId = getIntent().getStringExtra("READER_INTENT_PUBLICATION_ID");
        issueId = getIntent().getStringExtra("READER_INTENT_ISSUE_ID");
        folio = new Folio(getContentFolder(publicationId, issueId));
        // An issue with no pages shows the not-available message and finishes before registering
        // or binding the pager.
        if (folio.getPages().isEmpty()) {
            Toast.makeText(this, R.string.reader_issue_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DependencyInjector.getModule().setFolioReaderView(this);

        pageNumberView = (TextView) findViewById(R.id.reader_page_number);
        // The reader's title is the intent's issue name, not a file name.
        bindPages(getIntent().getStringExtra("READER_INTENT_ISSUE_NAME"), new PageAdapter());
        // Pages are numbered from 1; 0 opens the first page too.
        int page = Math.max(0, Math.min(getIntent().getIntExtra("READER_INTENT_PAGE_NUMBER", 0) - 1,
                folio.getPages().size() - 1));
        // The clamp above fits the 1-based extra to the pages: for 10 pages, 0 gives index 0 and
        // 12 gives index 9.
        pager.setCurrentItem(page, false);
        // No selection is reported for the starting page, so it is saved and labeled here.
        onPageShown(page);
    }

    @Override
    protected void onPageShown(int position) {
        new PageResolver().setLastPage(issueId, publicationId, position + 1);
        pageNumberView.setText((position + 1) + " / " + folio.getPages().size());
    }

    @Override
    protected void onDestroy() {
        // Clears the registration only while it is still this reader, so one made by a newer
        // reader stays.
        if (DependencyInjector.getModule().getFolioReaderView() == this) {
            DependencyInjector.getModule().setFolioReaderView(null);
        }
        super.onDestroy();
    }

    @Override
    public Folio getFolio() {
        return folio;
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return folio.getPages().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView view = new WebView(container.getContext());
            // A plain client keeps links followed from the page inside this view.
            view.setWebViewClient(new WebViewClient());
            // Pages load straight from their files on the device.
            view.loadUrl("file://" + folio.getPages().get(position).getAbsolutePath());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
