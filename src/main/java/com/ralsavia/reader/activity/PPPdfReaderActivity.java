/*
 * Opens the first .pdf file in the issue's (or preview's) folder with PdfRenderer and shows one
 * page per pager screen, drawing each page into a screen-wide bitmap when the pager builds it. The
 * renderer stays open for the adapter until onDestroy closes it. Each page shown is saved through
 * PageResolver as the 1-based last page read and labeled "n / total".
 */
package com.ralsavia.reader.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.reader.util.PageResolver;

import java.io.File;
import java.io.IOException;

/**
 * Reads a downloaded PDF issue: the PDF file of the issue's folder, one page a screen, rendered by
 * the platform's PdfRenderer. Remembers the page read last.
 */
public class PPPdfReaderActivity extends ReaderActivity {

    private String publicationId;
    private String issueId;
    private PdfRenderer renderer;
    private TextView pageNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        publicationId = getIntent().getStringExtra("READER_INTENT_PUBLICATION_ID");
        issueId = getIntent().getStringExtra("READER_INTENT_ISSUE_ID");

        File pdf = findPdf(getContentFolder(publicationId, issueId));
        // With no PDF in the folder, pdf is null and opening it throws NullPointerException;
        // either that or an IOException shows the not-available message and finishes.
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | NullPointerException e) {
            Toast.makeText(this, R.string.reader_issue_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        pageNumberView = (TextView) findViewById(R.id.reader_page_number);
        bindPages(pdf.getName(), new PageAdapter());
        // Pages are numbered from 1; 0 opens the first page too.
        int page = Math.max(0, Math.min(getIntent().getIntExtra("READER_INTENT_PAGE_NUMBER", 0) - 1,
                renderer.getPageCount() - 1));
        // For a 3-page PDF, the clamp above turns extra 0 into index 0 and extra 5 into index 2.
        pager.setCurrentItem(page, false);
        // The pager reports no selection for the page it starts on, so that page is saved and
        // labeled here.
        onPageShown(page);
    }

    /** The first PDF file of the folder, or null. */
    private static File findPdf(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().toLowerCase().endsWith(".pdf")) {
                return files[i];
            }
        }
        return null;
    }

    @Override
    protected void onPageShown(int position) {
        new PageResolver().setLastPage(issueId, publicationId, position + 1);
        pageNumberView.setText((position + 1) + " / " + renderer.getPageCount());
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate stopped early.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return renderer.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // PdfRenderer allows one open page at a time, so the page is closed right after
            // rendering.
            PdfRenderer.Page page = renderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the page's aspect at screen width: a 1080 px screen and a 612 × 792 page give
            // 1080 × 792 / 612 = 1397 px; the max(1, …) calls avoid dividing by zero and a zero
            // height.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                    Bitmap.Config.ARGB_8888);
            // Rendering does not fill the bitmap, so white gives the page its background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            view.setImageBitmap(bitmap);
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
