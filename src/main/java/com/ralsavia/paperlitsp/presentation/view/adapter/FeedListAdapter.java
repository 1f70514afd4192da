/*
 * Shows FeedItem2 entries in a RecyclerView that is either a plain list or an
 * AsymmetricRecyclerView grid, with load-more support through LoadMoreAdapterDelegate.
 * RecyclerView calls are forwarded to the delegate, which calls back for items, item holders,
 * binding and null placeholder entries. The first entry is shown larger in two ways: the header
 * view type gets a bigger layout and size, and getAsymmetricItem gives position 0 a two-by-two
 * span. Row taps report the position to the FeedScreen.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.domain.FeedItem2;
import com.ralsavia.paperlitsp.presentation.view.FeedScreen;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerViewAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;
import com.ralsavia.reader.util.ColorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends AsymmetricRecyclerViewAdapter implements LoadMoreAdapter, AdapterCallbacks {

    private List<FeedItem2> items;
    private FeedScreen listener;
    private Context context;
    private RecyclerView recyclerView;
    private AdapterDelegate delegate;

    /**
     * Sets only the context, while the item list, recyclerView, listener and delegate are set up
     * by the three-argument constructor.
     */
    public FeedListAdapter(Context context) {
        this.context = context;
    }

    public FeedListAdapter(Context context, RecyclerView recyclerView, FeedScreen fragment) {
        this(context);
        // Starts with an empty list, so getItemCount is zero and placeholders can be appended
        // before setItems is called.
        this.items = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = fragment;
        delegate = new LoadMoreAdapterDelegate(context, recyclerView, this, this);
    }

    @Override
    public int getItemViewType(int i) {
        return delegate.getItemType(i);
    }

    @Override
    public void setListener(FeedAdapterListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void showLoadingIndicator() {
        delegate.showLoadingIndicator();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return delegate.createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        delegate.bindHolder(holder, i);
    }

    @Override
    public void hideLoadingIndicator() {
        delegate.hideLoadingIndicator();
    }

    /**
     * Replaces the list reference and sends no change notification, so the caller must refresh the
     * view.
     */
    public void setItems(List<FeedItem2> values) {
        items = values;
    }

    @Override
    public int getItemCount() {
        return items!= null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Reads the full display size in pixels on every holder creation, so row sizes follow the
        // screen, not the RecyclerView's own bounds.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        View view;
        // The header row (position 0) uses the larger first-item layout
        if (viewType == LoadMoreAdapterDelegate.TYPE_HEADER) {
            view = inflater.inflate(R.layout.feed_list_first_item, parent, false);
            // In the grid the header takes half the screen each way (1080×1920 gives 540×960),
            // while in a plain list it fills the width at a third of the height (640 px).
            if (recyclerView instanceof AsymmetricRecyclerView) {
                view.setLayoutParams(new RecyclerView.LayoutParams(dm.widthPixels / 2, dm.heightPixels / 2));
            } else {
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dm.heightPixels / 3));
            }
        } else {
            view = inflater.inflate(R.layout.feed_list_item, parent, false);
            if (recyclerView instanceof AsymmetricRecyclerView) {
                // Other grid cells get a third of each dimension (360×640 on 1080×1920), while
                // plain-list rows keep the layout params from inflation.
                view.setLayoutParams(new RecyclerView.LayoutParams(dm.widthPixels / 3, dm.heightPixels / 3));
            }
        }
        return new FeedViewHolder(view);
    }

    @Override
    public PagerAdapter.PagerViewHolder createPagerItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        FeedItem2 item = items.get(position);

        FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
        feedViewHolder.feedTitle.setText(item.getTitle());
        feedViewHolder.feedDescription.setText(item.getDescription());

        // Visibility is set in both branches so a recycled holder never keeps the previous row's
        // author, and GONE also frees the space.
        if (item.getAuthor() != null) {
            feedViewHolder.feedAuthor.setText(String.format(context.getString(R.string.feed_author), item.getAuthor()));
            feedViewHolder.feedAuthor.setVisibility(View.VISIBLE);
        } else {
            feedViewHolder.feedAuthor.setVisibility(View.GONE);
        }

        // A date that ColorUtils.parseDate cannot turn into a Date (null result) hides the date
        // view.
        Date date = ColorUtils.parseDate(item.getDate());

        if (date != null) {
            // Shows the time relative to now, for example "5 minutes ago".
            feedViewHolder.feedDate.setText(DateUtils.getRelativeTimeSpanString(date.getTime()));
            feedViewHolder.feedDate.setVisibility(View.VISIBLE);
        } else {
            feedViewHolder.feedDate.setVisibility(View.GONE);
        }

        if (item.getThumbnail() != null) {
            // Clears any image left from an earlier binding of this recycled holder before the new
            // thumbnail URI is set.
            feedViewHolder.feedThumb.setImageResource(android.R.color.transparent);
            feedViewHolder.feedThumb.setImageURI(item.getThumbnail());
            feedViewHolder.feedThumb.setVisibility(View.VISIBLE);
        } else {
            feedViewHolder.feedThumb.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onFeedItemClicked(position);
            }
        });
    }

    @Override
    public void addPlaceholder() {
        // Appends a null entry that counts as a row in getItemCount.
        items.add(null);
    }

    @Override
    public void removePlaceholder(int position) {
        items.remove(position);
    }

    @Override
    public AsymmetricItem getAsymmetricItem(final int position) {
        // Position 0 spans two rows and two columns, matching the larger header layout, and every
        // other position spans one of each.
        return new AsymmetricItem() {
            @Override
            public int getRowSpan() {
                int row = 1;
                switch (position) {
                    case 0:
                        row = 2;
                        break;
                }
                return row;
            }

            @Override
            public int getColumnSpan() {
                int column = 1;
                switch (position) {
                    case 0:
                        column = 2;
                        break;
                }
                return column;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
    }

    /**
     * Static holder whose five fields are filled by ButterKnife.inject in the constructor.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.feed_thumb)
        CachedUrlImageView feedThumb;
        @InjectView(R.id.feed_title)
        TextView feedTitle;
        @InjectView(R.id.feed_description)
        TextView feedDescription;
        @InjectView(R.id.feed_author)
        TextView feedAuthor;
        @InjectView(R.id.feed_date)
        TextView feedDate;

        public FeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
