/*
 * Lists publications and marks the one whose id equals selectedId, coloring rows through a
 * ConfigurationView. Each row's layout comes from NewsstandLayoutHelper for the layoutMode, so
 * binding checks every optional view for null. Each holder registers its views with styleConfig in
 * its constructor and is kept in holders so clearHolders can unbind them later. Tapping a row with
 * a listener set updates selectedId, rebinds every row and reports the id and name.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.reader.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicationListAdapter extends RecyclerView.Adapter {

    public interface PublicationSelectListener {
        void onPublicationSelected(String id, String publicationName);
    }

    private final LayoutInflater inflater;
    private final ConfigurationView styleConfig;
    private Context context;
    /**
     * Grows by one for each holder the RecyclerView creates and is emptied only by clearHolders.
     */
    private List<PublicationViewHolder> holders = new ArrayList<>();
    private PublicationSelectListener listener;
    private PublicationList publications;
    /**
     * May be null, and TextUtils.equals treats two nulls as equal, so a publication with a null id
     * counts as selected then.
     */
    private String selectedId;
    private NewsstandLayoutHelper layoutHelper;
    private int layoutMode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPublicationViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindViewHolder((PublicationViewHolder) holder, i);
    }

    public PublicationListAdapter(Context context, ConfigurationView styleConfig, NewsstandLayoutHelper layoutHelper, int layoutMode) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.layoutMode = layoutMode;
        this.styleConfig = styleConfig;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sends no notification, so the change shows only at the next bind.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setPublications(PublicationList publications) {
        this.publications = publications;
        // Rebinds every row so names, covers and the selection mark follow the new list.
        notifyDataSetChanged();
    }

    public void setListener(PublicationSelectListener listener) {
        this.listener = listener;
    }

    public PublicationViewHolder createPublicationViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the one layout chosen for layoutMode.
        View holderView = inflater.inflate(layoutHelper.getPublicationLayout(layoutMode), parent, false);

        PublicationViewHolder holder = new PublicationViewHolder(holderView);
        holders.add(holder);

        return holder;
    }

    public void bindViewHolder(PublicationViewHolder holder, int position) {
        PublicationModel publication = publications.get(position);
        final String publicationId = publication.getId();
        final String publicationName = publication.getName();
        // A missing cover URL yields a null Uri, which is passed on to setImageURI unchanged.
        final Uri uri = publication.getCoverUrl() != null ? Uri.parse(publication.getCoverUrl()) : null;

        holder.publicationTextView.setText(publicationName);

        if (holder.coverImageView != null) {
            holder.coverImageView.setImageURI(uri);
        }

        if (holder.publicationTextSelected != null) {
            // Shown only on the selected row, and GONE elsewhere so recycled holders lose an old
            // mark.
            int visibility = TextUtils.equals(publicationId, selectedId) ? View.VISIBLE : View.GONE;
            holder.publicationTextSelected.setVisibility(visibility);
        }

        if(holder.publicationView != null) {
            if (TextUtils.equals(publicationId, selectedId)) {
                // Sets the resource color first, then, only when shouldApplyStyle allows for this
                // mode, also registers the view with styleConfig under the matching key.
                holder.publicationView.setBackgroundColor(context.getResources().getColor(R.color.primary_background_color_2));
                if (layoutHelper.shouldApplyStyle(layoutMode))
                    styleConfig.setViewAt(R.string.key_primary_background_color_2, holder.publicationView);
            } else {
                holder.publicationView.setBackgroundColor(context.getResources().getColor(R.color.primary_background_color_3));
                if (layoutHelper.shouldApplyStyle(layoutMode))
                    styleConfig.setViewAt(R.string.key_primary_background_color_3, holder.publicationView);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even change the selection.
                if (listener != null) {
                    // Selection is updated and rows are refreshed before the listener hears of the
                    // choice.
                    selectPublication(publicationId);
                    listener.onPublicationSelected(publicationId, publicationName);
                }
            }
        });
    }

    private void selectPublication(String publicationId) {
        selectedId = publicationId;
        // A full refresh is needed so the previously selected row also rebinds and loses its mark.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setPublications supplies a list.
        return publications != null ? publications.size() : 0;
    }

    /**
     * Releases every tracked holder's styleConfig bindings and forgets them; holders created
     * afterwards are tracked again.
     */
    public void clearHolders() {
        for (PublicationViewHolder holder : holders) {
            holder.releaseResources();
        }
        holders.clear();
    }

    public class PublicationViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.publication_name_text)
        TextView publicationTextView;
        @InjectView(R.id.publication_cover_image)
        @Optional
        CachedApiUrlImageView coverImageView;
        @InjectView(R.id.publication_view)
        @Optional
        View publicationView;
        @InjectView(R.id.row_publication_name_selected)
        @Optional
        RelativeLayout publicationTextSelected;
        @InjectView(R.id.row_publication_name_selected_border)
        @Optional
        View publicationSelectedBorder;
        @InjectView(R.id.row_publication_name_selected_icon)
        @Optional
        ImageView rowPublicationSelectedIcon;

        /**
         * Keeps the icon's drawable so later color changes retint that same drawable.
         */
        Drawable tintedIcon;

        public PublicationViewHolder(View itemView) {
            super(itemView);

            ButterKnife.inject(this, itemView);

            if (rowPublicationSelectedIcon != null) {
                tintedIcon = rowPublicationSelectedIcon.getDrawable();
                // SRC_IN keeps the icon's shape and replaces its color, here the accent resource
                // color.
                tintedIcon.setColorFilter(context.getResources().getColor(R.color.accent_background_color_1), PorterDuff.Mode.SRC_IN);

                // When the configured accent value changes, it is parsed as a color with
                // Color.BLACK given as the default, and the icon is retinted.
                styleConfig.setItemAt(R.string.key_accent_background_color_1, new ColorApplier(rowPublicationSelectedIcon) {
                    @Override
                    public void onValueChanged(Object value) {
                        int defaultColor = Color.BLACK;
                        int checkColor = ColorUtils.parseColor(value.toString(), defaultColor);
                        tintedIcon.setColorFilter(checkColor, PorterDuff.Mode.SRC_IN);
                    }
                });
            }

            // On non-phone layouts the name text also takes its background and text colors from
            // the configuration.
            styleConfig.setViewAt(R.string.key_accent_background_color_1, publicationSelectedBorder);
            if (!context.getResources().getBoolean(R.bool.is_phone)) {
                styleConfig.setViewAt(R.string.key_primary_background_color_2, publicationTextView);
                styleConfig.setTextAt(R.string.key_primary_tint_color_2, publicationTextView);
            }
        }

        /**
         * Unbinds the four views registered with styleConfig, including the icon bound through
         * setItemAt.
         */
        public void releaseResources() {
            styleConfig.unbindView(rowPublicationSelectedIcon);
            styleConfig.unbindView(publicationSelectedBorder);
            styleConfig.unbindView(publicationTextView);
            styleConfig.unbindView(publicationView);
        }
    }
}
