/*
 * Shows a saved bookmark in a newsstand row built on the shared row base. bind lets the base style
 * the row and run its hooks, then fills the page label and issue name. The publication name comes
 * from a TitleResolver, keyed by the first URL path segment. The cover is decoded from a local
 * file path instead of being fetched. The base's price, description, action-label, preview and ToC
 * hooks are left empty.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.fragment.archive.ItemWrapper;
import com.ralsavia.reader.fragment.archive.adapter.ClickListener;
import com.ralsavia.reader.fragment.archive.interaction.ClickInterceptor;
import com.ralsavia.reader.model.bookmark.Bookmark;

import java.io.File;

/**
 * Row for a saved bookmark: shows the page label and issue name, hides the action button, and
 * leaves price, description, action label, preview and ToC button as the layout set them.
 */
public class SPBookmarkViewHolder extends SPViewHolder<Bookmark> {

    private TitleResolver titleResolver;

    @InjectView(R.id.issue_list_element_page_number) @Optional TextView elementPageNumberTextView;

    /**
     * The base constructor calls initViews and styleActionButton before titleResolver is assigned,
     * so neither override may use it.
     */
    public SPBookmarkViewHolder(ConfigurationView configuration, TitleResolver titleResolver, int template, View view, PresenterHelper presenterHelper, NewsstandLayoutHelper layoutHelper) {
        super(configuration, template, view, presenterHelper, layoutHelper);

        this.titleResolver = titleResolver;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the base styling; the page-number view may be null when the layout has no
        // such id.
        layoutHelper.styleViews(template, context, configuration, elementPageNumberTextView);
    }

    @Override protected void styleActionButton() {
        // The base calls this only when the button exists; it hides the button instead of applying
        // the base color and label.
        productActionButton.setVisibility(View.GONE);
    }

    @Override public void bind(final ItemWrapper<Bookmark> itemWrapper, int index, final ClickInterceptor clickInterceptor, final ClickListener clickListener) {

        super.bind(itemWrapper, index, clickInterceptor, clickListener);

        if (elementPageNumberTextView != null) {
            elementPageNumberTextView.setVisibility(View.VISIBLE);
            elementPageNumberTextView.setText(item.getPageLabel());
        }
        // Set after super.bind, so it replaces anything the base hooks put in this view.
        issueNameTextView.setText(item.getIssueName());
    }

    @Override protected void loadCover() {
        // Cleared first so a recycled row never keeps the previous cover when the path is null,
        // the file is missing or decoding fails.
        coverImageView.setImageBitmap(null);
        String coverPath = item.getCoverPath();
        if (coverPath != null) {
            File file = new File(coverPath);
            if (file.exists()) {
                try {
                    // decodeFile returns null for an unreadable image, which also leaves the cover
                    // empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    coverImageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError error) {
                    // An out-of-memory decode leaves the cover cleared rather than failing the
                    // bind.
                    System.gc();
                }
            }
        }
    }

    /**
     * Empty, so the price view keeps the read label and colors that stylePriceText gave it at
     * construction.
     */
    @Override protected void bindPriceLabel() {
    }

    @Override protected void bindNames() {
        if (publicationNameTextView != null) {
            // the publication id is the first path segment of the bookmark URL
            String pubId = Uri.parse(item.getUrl()).getPath().split("/")[1];
            String title = titleResolver.getTitle(pubId);
            publicationNameTextView.setText(title);
        }
    }

    @Override protected void bindDescription() {
    }

    @Override protected void bindActionLabel() {
    }

    @Override protected void bindPreview() {
    }

    @Override protected void bindTocButton() {
    }
}
