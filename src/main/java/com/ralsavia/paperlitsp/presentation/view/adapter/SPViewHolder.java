/*
 * Base row holder for newsstand lists built on RecyclerView. The constructor binds views, styles
 * whichever optional views exist, then runs the overridable initViews, with every style lookup
 * keyed by the layout template. bind stores the item and click callbacks and styles the row for
 * its position. It then attaches one shared click listener and calls the subclass hooks in a fixed
 * order, cover first. Selection highlight and delete overlay are driven from outside through
 * Selectable, and highlight colors can change later through ColorApplier entries registered with
 * the ConfigurationView. recycle hands styled views back to the configuration through unbindView.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterHelper;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.fragment.archive.ItemWrapper;
import com.ralsavia.reader.fragment.archive.adapter.Selectable;
import com.ralsavia.reader.fragment.archive.adapter.ClickListener;
import com.ralsavia.reader.fragment.archive.interaction.ClickInterceptor;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;

/**
 * Base row for newsstand lists. Only the cover view is required; every other view may be null and
 * is checked before use. All styling lookups use the template given at construction.
 */
abstract class SPViewHolder<T> extends RecyclerView.ViewHolder implements Selectable<T> {
    /**
     * The one view every layout must have; attachClickListeners sets a listener on it without a
     * null check.
     */
    @InjectView(R.id.issue_list_element_cover_image) CachedApiUrlImageView coverImageView;

    @InjectView(R.id.issue_list_element_price) @Optional ProductPriceTextView elementPriceTextView;

    @InjectView(R.id.issue_list_element_action_icon) @Optional ImageView actionIconImageView;
    @InjectView(R.id.issue_list_action_button) @Optional ProductActionButton productActionButton;
    @InjectView(R.id.issue_list_element_delete_selection) @Optional View elementDeleteSelectionOverlay;
    @InjectView(R.id.issue_list_element_delete_selection_icon) @Optional ImageView elementDeleteSelectionOverlayIcon;
    @InjectView(R.id.issue_list_element_issue_name) @Optional TextView issueNameTextView;
    @InjectView(R.id.issue_list_element_description) @Optional TextView elementDescriptionTextView;
    @InjectView(R.id.issue_list_element_background) @Optional View elementBackground;
    @InjectView(R.id.issue_list_element_detail_background) @Optional View elementDetailBackground;
    @InjectView(R.id.issue_list_selected_item_highlight) @Optional View elementSelectedHighlight;
    @InjectView(R.id.issue_list_publication_name) @Optional TextView publicationNameTextView;
    @InjectView(R.id.issue_list_element_toc_button) @Optional ImageView tocButton;
    @InjectView(R.id.issue_list_element_preview) @Optional IssuePreviewTextView previewButton;

    /**
     * Layout template id passed to every NewsstandLayoutHelper lookup; it is fixed at
     * construction.
     */
    protected int template;

    protected Context context;
    protected final NewsstandLayoutHelper layoutHelper;
    protected ConfigurationView configuration;
    /**
     * Set by bind from the wrapper and null until the first bind, so loadCover and the bind hooks
     * must not run earlier.
     */
    protected T item;
    PresenterHelper presenterHelper;

    /**
     * Replaced on every bind; the click listener reads these fields at click time, so the latest
     * bound callbacks apply.
     */
    private ClickInterceptor clickInterceptor;
    private ClickListener clickListener;

    SPViewHolder(ConfigurationView configuration, int template, View view, PresenterHelper presenterHelper, NewsstandLayoutHelper layoutHelper) {
        super(view);

        // Must run before setupOptionalViews and initViews, which test and style the injected
        // fields.
        ButterKnife.inject(this, view);

        this.configuration = configuration;
        this.presenterHelper = presenterHelper;
        this.layoutHelper = layoutHelper;
        this.template = template;
        // All fields are assigned before the style calls below because subclass overrides read
        // them during construction.
        this.context = view.getContext();

        setupOptionalViews(configuration);
        // Overridable and called from the constructor: injected subclass views are already bound,
        // but fields the subclass constructor assigns are still unset.
        initViews();
    }

    /**
     * Each style step runs only when its view exists, so the style methods can dereference their
     * view directly.
     */
    private void setupOptionalViews(ConfigurationView configuration) {
        if (actionIconImageView != null) {
            styleActionIcon();
        }
        if (elementPriceTextView != null) {
            stylePriceText();
        }

        if (elementDeleteSelectionOverlayIcon != null) {
            styleDeleteOverlay(configuration);
        }

        if (productActionButton != null) {
            styleActionButton();
        }
    }

    /**
     * Styles the shared views for the template; several of them may be null and are passed as they
     * are.
     */
    protected void initViews() {
        layoutHelper.styleViews(
                template,
                context,
                configuration,
                issueNameTextView,
                elementDescriptionTextView,
                publicationNameTextView,
                elementDetailBackground,
                elementBackground,
                elementPriceTextView,
                actionIconImageView,
                productActionButton,
                previewButton,
                tocButton);
    }

    protected void styleActionButton() {
        // The button background must be a GradientDrawable or null; a null background skips the
        // fill color, but the label is still set.
        GradientDrawable background = (GradientDrawable) productActionButton.getBackground();
        if (background != null) {
            // A color resource id from the helper, resolved to a color value on the next line.
            int backgroundColor = layoutHelper.getActionButtonColor(template);
            background.setColor(DrawableUtils.getColor(productActionButton.getContext(), backgroundColor));
        }
        productActionButton.setText(R.string.sp_read);

    }

    private void styleActionIcon() {
        actionIconImageView.setImageResource(R.drawable.visualizzatore);

        // SRC_IN keeps the icon's alpha and replaces its colors with the filter color.
        int filterColor = DrawableUtils.getColor(context, R.color.primary_background_color_3);
        actionIconImageView.getDrawable().setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
    }

    protected void stylePriceText() {
        elementPriceTextView.setTextColor(DrawableUtils.getColor(context, R.color.accent_tint_color_1));
        int backgroundColor = DrawableUtils.getColor(context, R.color.accent_background_color_1);

        // At construction the price view shows the read string; bind hooks may overwrite it.
        elementPriceTextView.setText(R.string.sp_read);
        setPriceBackground(backgroundColor, elementPriceTextView);
    }

    private void styleDeleteOverlay(ConfigurationView configuration) {
        int accentColor1 = DrawableUtils.getColor(context, R.color.accent_background_color_1);
        elementDeleteSelectionOverlayIcon.getDrawable().setColorFilter(accentColor1, PorterDuff.Mode.SRC_IN);
        // Hands the icon to the configuration under the accent key; releaseImages later passes it
        // to unbindView.
        configuration.setViewAt(R.string.key_accent_background_color_1, elementDeleteSelectionOverlayIcon);
    }

    private void setPriceBackground(int backgroundColor, ProductPriceTextView elementPriceTextView) {
        // A GradientDrawable background keeps its shape and only its fill changes; any other
        // background is replaced by a flat color.
        if (elementPriceTextView.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) elementPriceTextView.getBackground();
            if (background != null) {
                background.setColor(backgroundColor);
            }
        }
        else {
            elementPriceTextView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void bind(ItemWrapper<T> itemWrapper, int position, final ClickInterceptor clickInterceptor, final ClickListener clickListener) {
        // The item is stored first because loadCover and every bind hook read it.
        this.item = itemWrapper.getItem();

        this.clickInterceptor = clickInterceptor;
        this.clickListener = clickListener;

        // The position is passed so the helper can style rows by their index.
        layoutHelper.styleItemView(template, position, itemView, configuration);

        // Attached on each bind, replacing the listeners left from the previous item.
        attachClickListeners();

        // The cover loads before the text hooks; the hook order below is the same for every
        // subclass.
        loadCover();

        bindPriceLabel();
        bindNames();
        bindDescription();
        bindActionLabel();
        bindPreview();
        bindTocButton();
    }

    protected abstract void bindPriceLabel();

    protected abstract void bindNames();

    protected abstract void bindDescription();

    protected abstract void bindTocButton();

    protected abstract void bindActionLabel();

    protected abstract void bindPreview();

    protected abstract void loadCover();

    private void attachClickListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interceptor sees the click first; returning true consumes it before any
                // listener call.
                if (clickInterceptor != null && clickInterceptor.intercept(view)) {
                    return;
                }

                if (clickListener == null) return;

                // cover image click
                if (view.equals(coverImageView)) {
                    clickListener.onCoverClick(view);
                }
                else if (elementPriceTextView != null && view.equals(elementPriceTextView)) {
                    clickListener.onPriceClick(view);
                }
                else if (productActionButton != null && view.equals(productActionButton)) {
                    clickListener.onActionButtonClick(view);
                }
                else if (tocButton != null && view.equals(tocButton)) {
                    clickListener.onTocClick(view);
                }
                else {
                    clickListener.onItemClick(view);
                }
            }
        };

        // One listener instance serves the row and each clickable child.
        itemView.setOnClickListener(onClickListener);
        coverImageView.setOnClickListener(onClickListener);
        if (elementPriceTextView != null) {
            elementPriceTextView.setOnClickListener(onClickListener);
        }
        if (tocButton != null) {
            tocButton.setOnClickListener(onClickListener);
        }
        if (productActionButton != null) {
            productActionButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Called from recycle(); each styled view is passed to configuration.unbindView, optional ones
     * even when null.
     */
    void releaseImages() {
        // coverImageView, previewButton and tocButton are not passed to unbindView here.
        configuration.unbindView(elementPriceTextView);
        configuration.unbindView(actionIconImageView);
        configuration.unbindView(issueNameTextView);
        configuration.unbindView(publicationNameTextView);
        configuration.unbindView(elementDescriptionTextView);
        configuration.unbindView(elementBackground);
        configuration.unbindView(elementDetailBackground);
        configuration.unbindView(elementSelectedHighlight);
        configuration.unbindView(elementDeleteSelectionOverlayIcon);
        configuration.unbindView(productActionButton);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setSelectedHighlight(boolean selected) {
        // Returns before touching anything when highlighting is disabled for this template, so the
        // current background stays.
        if (layoutHelper.isHighlightDisabled(template)) return;

        // Rows whose layout has no highlight view ignore selection.
        if (elementSelectedHighlight != null) {
            if (selected) {
                Context context = elementSelectedHighlight.getContext();
                // The drawable may be null; the background is then cleared by the setBackground
                // call below.
                Drawable highlight = DrawableUtils.getDrawable(context, R.drawable.issue_list_selected_item_highlight);
                int selectionColor = DrawableUtils.getColor(context, R.color.accent_background_color_1);
                if (highlight != null) {
                    highlight.setColorFilter(selectionColor, PorterDuff.Mode.SRC_IN);

                    if (actionIconImageView != null) {
                        // The icon takes the template's selected-icon color, but only when a
                        // highlight drawable was found.
                        int iconColor = layoutHelper.getSelectedIconColor(template);
                        actionIconImageView.getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                        // Registered against the icon view, yet the applier recolors the highlight
                        // drawable; the new value is parsed as a color string, with Color.BLACK
                        // passed as the fallback.
                        configuration.setItemAt(layoutHelper.getHighlightColorKey(template), new ColorApplier(actionIconImageView) {
                            @Override
                            public void onValueChanged(Object value) {
                                int accColor = ColorUtils.parseColor(value.toString(), Color.BLACK);
                                highlight.setColorFilter(accColor, PorterDuff.Mode.SRC_IN);

                            }
                        });
                    }
                }
                DrawableUtils.setBackground(elementSelectedHighlight, highlight);
            }
            else {
                // Deselecting clears the background and hands the view to
                // configuration.unbindView.
                DrawableUtils.setBackground(elementSelectedHighlight, (Drawable) null);
                configuration.unbindView(elementSelectedHighlight);
            }
        }
    }

    /**
     * Shows the highlight when selected or when the template always highlights; a missing
     * highlight view, a disabled template or one without highlight leaves the view unchanged.
     */
    void updateSelection(boolean isSelected) {
        // Guards run in order: missing view, then disabled template, then a template without
        // highlight.
        if (elementSelectedHighlight == null) return;

        if (layoutHelper.isHighlightDisabled(template)) return;

        if (!layoutHelper.hasHighlight(template)) return;

        // With isAlwaysHighlighted true, updateSelection(false) still draws the highlight, so such
        // rows never reach the else branch.
        if (isSelected || layoutHelper.isAlwaysHighlighted(template)) {

            Drawable drawable = DrawableUtils.getDrawable(context, R.drawable.issue_list_selected_item_highlight);

            // getHighlightColor gives a resource id, resolved to a color here; a later
            // configuration value replaces it through the applier below.
            drawable.setColorFilter(DrawableUtils.getColor(context, layoutHelper.getHighlightColor(template)), PorterDuff.Mode.SRC_IN);
            DrawableUtils.setBackground(elementSelectedHighlight, drawable);
            // Each selecting call registers a new applier for the template's highlight color key.
            configuration.setItemAt(layoutHelper.getHighlightColorKey(template), new ColorApplier(elementSelectedHighlight) {
                @Override
                public void onValueChanged(Object value) {
                    int accColor = ColorUtils.parseColor(value.toString(), Color.BLACK);
                    drawable.setColorFilter(accColor, PorterDuff.Mode.SRC_IN);

                }
            });
        }
        else {
            // Deselecting clears the background and passes the view to configuration.unbindView, as
            // setSelectedHighlight does.
            DrawableUtils.setBackground(elementSelectedHighlight, (Drawable) null);
            configuration.unbindView(elementSelectedHighlight);
        }
    }

    @Override
    public void setDeleteSelectionVisible(boolean isTrue) {
        // GONE, not INVISIBLE, so a hidden overlay takes no layout space.
        int visibility = isTrue ? View.VISIBLE : View.GONE;
        if (elementDeleteSelectionOverlay != null) {
            elementDeleteSelectionOverlay.setVisibility(visibility);
        }
    }

    @Override
    public void recycle() {
        // Only the configuration links are released; the views and item stay set until the next
        // bind.
        releaseImages();
    }

}
