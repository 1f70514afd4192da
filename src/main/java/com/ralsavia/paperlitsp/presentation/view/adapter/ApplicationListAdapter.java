/*
 * Shows a list of AppInfo entries in a RecyclerView with load-more support. The RecyclerView calls
 * for view type, holder creation and binding are forwarded to a LoadMoreAdapterDelegate. That
 * delegate calls back into this adapter for items, item holders, binding and placeholder rows. One
 * list backs it all: setData replaces it with the response's applications, and placeholders are
 * null entries appended to that same list. Row taps go to the ItemClickListener, while the
 * FeedAdapterListener overload of setListener is handed to the delegate.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.PagerAdapter;
import com.ralsavia.reader.model.apps.AppInfo;
import com.ralsavia.reader.model.apps.AppListResponse;

import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter implements LoadMoreAdapter, AdapterCallbacks{

    public interface ItemClickListener {
        void onItemClick(AppInfo app);
        void onItemLongClick(AppInfo app);
    }

    private List<AppInfo> items;
    private ItemClickListener listener;
    private final AdapterDelegate delegate;

    public ApplicationListAdapter(Context context, RecyclerView recyclerView) {
        // Passes this adapter twice, once as the LoadMoreAdapter and once as the AdapterCallbacks
        // the delegate calls back into.
        delegate = new LoadMoreAdapterDelegate(context, recyclerView, this, this);
    }

    @Override
    public Object getItem(int position) {
        // Returns null at a placeholder position, because addPlaceholder stores null entries.
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater,parent,viewType);
    }

    @Override
    public PagerAdapter.PagerViewHolder createPagerItemHolder(LayoutInflater inflater, ViewGroup parent) {
        // This list has no pager holders.
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by createItemHolder, and any other holder type
        // throws ClassCastException here.
        ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder)holder;

        final AppInfo appInfo = items.get(position);
        String appName = appInfo.getName();
        String bundleId = appInfo.getBundleId();
        String iconUrl = appInfo.getIconUrl();

        applicationViewHolder.appNameTextView.setText(appName);
        applicationViewHolder.bundleIdTextView.setText(bundleId);

        // The project icon is set as placeholder before the icon URL is requested for this row.
        applicationViewHolder.iconImageView.setPlaceholderResource(R.drawable.project_icon);
        applicationViewHolder.iconImageView.setImageURI(Uri.parse(iconUrl));

        // Both listeners are set again on every bind because a recycled itemView still carries the
        // previous row's listeners, and each new listener captures this row's AppInfo.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(appInfo);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(appInfo);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

    @Override
    public void addPlaceholder() {
        // Appends a null entry that getItemCount counts as a row, so items must already be set by
        // setData.
        items.add(null);
    }

    @Override
    public void removePlaceholder(int position) {
        // Removes by index through List.remove(int), not by value.
        items.remove(position);
    }

    @Override
    public int getItemViewType(int i) {
        return delegate.getItemType(i);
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
    public void setListener(FeedAdapterListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void showLoadingIndicator() {
        delegate.showLoadingIndicator();
    }

    @Override
    public void hideLoadingIndicator() {
        delegate.hideLoadingIndicator();
    }

    public void setData(AppListResponse response) {
        // Replaces the list reference without notifying the RecyclerView, so the caller must
        // trigger a refresh.
        items = response.getResult().getApplications();
    }

    public ApplicationViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View holderView = inflater.inflate(R.layout.application_list_element, parent, false);
        return new ApplicationViewHolder(holderView);
    }

    @Override
    public int getItemCount(){
        // Reports zero rows until setData has been called.
        return items!=null ? items.size() : 0;
    }

    /**
     * Distinct from the FeedAdapterListener overload: this listener receives taps on application
     * rows.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class ApplicationViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.application_list_element_app_name)
        TextView appNameTextView;

        @InjectView(R.id.application_list_element_bundle_id)
        TextView bundleIdTextView;

        @InjectView(R.id.application_list_element_icon)
        CachedUrlImageView iconImageView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView, and fails if a required id is
            // missing.
            ButterKnife.inject(this, itemView);
        }
    }
}
