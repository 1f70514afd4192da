/*
 * Binds an IssueModel to one issue cell by overriding SPViewHolder's hooks for the cover, names,
 * price, description, action label, preview and table-of-contents button. Price display is driven
 * by callbacks. bindPriceLabel hands the item to the price text view together with a
 * PriceActionListener. That listener later shows or clears the price and swaps the action icon,
 * depending on the product state that is reported. When the template enables it, a cover tap opens
 * a table-of-contents dialog. Both inner listeners read the holder's item field when they fire, so
 * they act on whatever item is bound at that moment.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.navigation.AppIdProvider;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.util.DrawableUtils;

/**
 * ViewHolder for displaying issue items
 */
public class IssueItemViewHolder extends SPViewHolder<IssueModel> {
    private IssueListPresenter issueListPresenter;

    /**
     * Read by bindPreview as the app-wide preview switch. It is package-private so the generated
     * members injector can assign it.
     */
    AppConfig appConfiguration;

    /**
     * Only passed to AppIdProvider.isPurchaseEnabled in getPublicationName, which decides whether
     * the publication name is shown at all.
     */
    PurchaseManager purchaseManager;

    IssueItemViewHolder(
            IssueListPresenter presenter, ConfigurationView configuration, int template,
            View view, NewsstandLayoutHelper layoutHelper) {
        // No presenter helper is passed. Unlike IssueViewHolder, this holder reads the IssueModel
        // directly and never converts through a helper.
        super(configuration, template, view, null, layoutHelper);

        this.issueListPresenter = presenter;

        // Fills appConfiguration and purchaseManager. They are null until this runs, and
        // bindPreview and getPublicationName read them.
        DependencyInjector.inject(this);
    }

    @Override
    protected void stylePriceText() {
        // price
        super.stylePriceText();

        // if price is configured to never show, clear its text
        if (!layoutHelper.isPriceVisible(template)) {
            // Only the text is cleared; visibility stays as it was. IssueViewHolder makes the same
            // view INVISIBLE instead.
            elementPriceTextView.setText("");
        }
    }

    /**
     * Does not call super, so the only action-button styling left here is the optional cover click
     * listener.
     */
    @Override
    protected void styleActionButton() {
        // When enabled, clicking on the cover opens up ToC
        if (layoutHelper.isCoverTapEnabled(template)) {
            // A new listener is set on each call. Because it reads item when clicked, it always
            // opens the ToC of the item bound at that time.
            coverImageView.setOnClickListener(new TocClickListener());
        }
    }

    @Override
    protected void loadCover() {
        // Clears the background and the current image before the new URI is set, so a reused cell
        // does not keep showing the previous issue's cover while the new one loads.
        DrawableUtils.setBackground(coverImageView, null);
        coverImageView.setImageDrawable(null);
        coverImageView.setImageURI(item.getCoverUri());
    }

    @Override
    protected void bindPriceLabel() {
        // price
        int priceMode = layoutHelper.getPriceMode(template);
        // The listener gets the price outcome later: available, free, purchasable, login required,
        // archived or downloadable.
        PriceActionListener actionListener = new PriceActionListener();

        // priceMode comes from the template and is handed unchanged to the price view together
        // with the item.
        elementPriceTextView.bindProduct(item, actionListener, priceMode);
    }

    /**
     * Show publication and (optionally) issue
     * names inside text views.
     */
    @Override
    protected void bindNames() {
        // product name
        String issueName = getIssueName();

        // publication name
        String publicationName = getPublicationName();

        // When both views exist, each name goes to its own view, and the combine-titles setting is
        // ignored.
        if (issueNameTextView != null && publicationNameTextView != null) {
            issueNameTextView.setText(issueName);
            publicationNameTextView.setText(publicationName);
        } else {
            // Example: title "March" and publication "Daily" with combining on gives the issue
            // view "March\nDaily". If only the publication view exists, neither name is set.
            if (layoutHelper.shouldCombineTitles(template)) {
                issueName += "\n" + publicationName;
            }

            if (issueNameTextView != null) {
                issueNameTextView.setText(issueName);
            }
        }
    }

    private String getIssueName() {
        return item.getTitle();
    }

    /**
     * Returns an empty string when purchases are disabled. With combined titles, "March" then
     * becomes "March\n", with nothing after the newline.
     */
    private String getPublicationName() {
        if (AppIdProvider.isPurchaseEnabled(purchaseManager)) {
            return item.getPublicationName();
        }
        return("");
    }

    @Override
    protected void bindDescription() {
        // Description might be missing from the layout.
        if (elementDescriptionTextView != null) {
            elementDescriptionTextView.setText(item.getDescription());
        }
    }

    @Override
    protected void bindActionLabel() {
        // Action button might be missing from the layout.
        if (productActionButton != null) {
            productActionButton.setTextLabel(item.getActionLabel());
        }
    }

    @Override
    protected void bindPreview() {
        // Preview button might be missing from the layout.
        if (previewButton != null) {
            // The preview is shown only when both the app configuration and the item allow it;
            // otherwise the button is removed from the layout.
            boolean shouldDisplayPreview = appConfiguration.isPreviewEnabled() && item.isPreviewAvailable();
            if (shouldDisplayPreview) {
                // The cast requires context to be a PPNativeHomeActivity whenever a preview is
                // shown; any other host throws ClassCastException.
                PPNativeHomeActivity activity = (PPNativeHomeActivity) context;
                previewButton.bindIssue(activity, item);
            } else {
                previewButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindTocButton() {
        if (tocButton != null) {
            // The ToC button is explicitly made VISIBLE or GONE on every bind, so a reused view
            // never keeps the previous item's state.
            if (item.hasToc()) {
                tocButton.setVisibility(View.VISIBLE);
            } else {
                tocButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reacts to the price view's report of the product's state. Free, login-required, archived and
     * downloadable states clear the price. Purchasable, archived and downloadable states also
     * change the action icon.
     */
    private class PriceActionListener implements ProductPriceListener {
        @Override
        public void onPriceAvailable() {
            showPrice();
        }

        @Override
        public void onPriceUnavailable() {
            // Not interested at the moment...
        }

        @Override
        public void onFreeDownloadable(ProductPriceTextView productPriceTextView) {
            resetPrice();
        }

        @Override
        public void onPurchasable(ProductPriceTextView productPriceTextView) {
            // A purchasable item keeps its price visible and gets the cart icon.
            AppIdProvider.setIconResource(actionIconImageView, R.drawable.cart);
        }

        @Override
        public void onLoginRequired(ProductPriceTextView productPriceTextView) {
            resetPrice();
        }

        @Override
        public void onArchived(ProductPriceTextView productPriceTextView) {
            resetPrice();
            AppIdProvider.setIconResource(actionIconImageView, R.drawable.visualizzatore);
            // Archived issues also lose the preview button, whatever bindPreview decided.
            AppIdProvider.setVisibility(previewButton, View.GONE);
        }

        @Override
        public void onDownloadable(ProductPriceTextView productPriceTextView) {
            resetPrice();
            AppIdProvider.setIconResource(actionIconImageView, R.drawable.preview_download);
        }

        /**
         * Acts only when the template asks for cleared prices. INVISIBLE keeps the view's space,
         * so the cell layout does not shift.
         */
        private void resetPrice() {
            if (elementPriceTextView != null && layoutHelper.isPriceCleared(template)) {
                elementPriceTextView.setText("");
                elementPriceTextView.setVisibility(View.INVISIBLE);
            }
        }

        private void showPrice() {
            // Reverses the INVISIBLE set by resetPrice when a price later becomes available.
            AppIdProvider.setVisibility(elementPriceTextView, View.VISIBLE);
        }
    }

    private class TocClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap does nothing when the issue has no ToC URL.
            if (!TextUtils.isEmpty(item.getTocUrl())) {
                SPTableOfContentsDialogFragment tocFragment = new SPTableOfContentsDialogFragment();
                tocFragment.setIssue(true, item);

                // If context is not a FragmentActivity, the dialog is built but never shown.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    // The tag identifies the dialog inside the fragment manager.
                    tocFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
                }
            }
        }
    }
}
