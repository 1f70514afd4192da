/*
 * Feeds table-of-contents entries to a RecyclerView, using one row layout for every entry. Each
 * created holder is kept in a list, so releaseHolders can later unbind all of them from the
 * ConfigurationView. Binding fills description plus section, author, an optional image and a page
 * link, and routes a row click to the optional OnTocElementClickListener. setItems swaps the list
 * and redraws every row.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.model.TableOfContentsEntry;

import java.util.ArrayList;
import java.util.List;

public class TableOfContentsAdapter extends RecyclerView.Adapter {
    private List<TableOfContentsEntry> items;
    /**
     * Grows with every created holder, including ones RecyclerView later drops, until
     * releaseHolders clears it.
     */
    private List<TOCElementViewHolder> holders = new ArrayList<>();
    private ConfigurationView configuration;
    private OnTocElementClickListener onTocClickListener;
    private final LayoutInflater inflater;

    public TableOfContentsAdapter(Context context, List<TableOfContentsEntry> items, ConfigurationView configuration) {
        this.items = items;
        this.configuration = configuration;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnTocClickListener(OnTocElementClickListener onTocClickListener) {
        this.onTocClickListener = onTocClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast holds.
        bindElement((TOCElementViewHolder)holder, position);
    }

    public TOCElementViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.toc_list_element, parent, false);
        TOCElementViewHolder holder = new TOCElementViewHolder(view);
        holders.add(holder);
        return holder;
    }

    public void bindElement(TOCElementViewHolder holder, int position) {
        final TableOfContentsEntry entry = items.get(position);
        String description = entry.getDescription();
        if (description == null) {
            // A null description becomes empty so toUpperCase has a string to work on.
            description = "";
        }
        String section = entry.getSection();
        // Description "intro" and section "News" give "INTRO News"; a null description gives "
        // News", and string concatenation appends a null section as "null". toUpperCase uses the
        // default locale.
        holder.elementDescriptionTextView.setText(description.toUpperCase() + " " + section);
        holder.elementAuthorTextView.setText(entry.getAuthor());

        String imageUrl = entry.getImageUrl();

        // Cleared first so a recycled row does not keep the previous image.
        holder.elementImage.setImageBitmap(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.elementImage.setVisibility(View.VISIBLE);
            // A non-empty URL is shown through setImageURI; an empty or null one hides the image
            // instead.
            holder.elementImage.setImageURI(Uri.parse(imageUrl));
        }
        else {
            holder.elementImage.setVisibility(View.GONE);
        }

        String link = "";
        int linkVisibility = View.VISIBLE;
        int pageNumber = entry.getPageNumber();
        // -1 marks an entry without a page: page 12 shows "Page 12", while -1 hides the link with
        // INVISIBLE, so the row keeps its height.
        if (pageNumber != -1) {
            link = "Page " + pageNumber;
        }
        else  {
            linkVisibility = View.INVISIBLE;
        }

        holder.elementLinkTextView.setVisibility(linkVisibility);
        holder.elementLinkTextView.setText(link);

        // A new listener per bind captures this entry; the adapter's listener field is read at
        // click time, so setting it later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTocClickListener != null) {
                    onTocClickListener.onTocElementClick(entry);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TableOfContentsEntry> items) {
        this.items = items;
        // Redraws all rows; no finer change events are sent.
        notifyDataSetChanged();
    }

    /**
     * Holders created after this call are tracked again, starting from an empty list.
     */
    public void releaseHolders() {
        for (TOCElementViewHolder holder : holders) {
            holder.unbind();
        }
        holders.clear();
    }

    public interface OnTocElementClickListener {
        void onTocElementClick(TableOfContentsEntry entry);
    }

    /**
     * An inner class, not static, because the holder reads the adapter's configuration.
     */
    public class TOCElementViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.toc_list_element_image) ImageView elementImage;
        @InjectView(R.id.toc_list_element_description) TextView elementDescriptionTextView;
        @InjectView(R.id.toc_list_element_author) TextView elementAuthorTextView;
        @InjectView(R.id.toc_list_element_link) TextView elementLinkTextView;

        public TOCElementViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);

            // Registers the author text with the configuration under the accent key; unbind hands
            // it back through unbindView.
            configuration.setTextAt(R.string.key_accent_background_color_1, elementAuthorTextView);

        }

        public void unbind() {
            configuration.unbindView(elementAuthorTextView);
        }
    }
}
