/*
 * Binds the five views of a feed row to FeedViewHolder's fields. Each view is looked up as
 * required, so a layout missing any of the ids fails with the field's name in the message. Each
 * found view is cast to the field's type, a CachedUrlImageView for the thumbnail and TextViews for
 * the rest. reset nulls all five fields.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class FeedListAdapter$FeedViewHolder$$ViewInjector<T extends FeedListAdapter.FeedViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed_thumb, "field 'feedThumb'");
    target.feedThumb = finder.castView(view, R.id.feed_thumb, "field 'feedThumb'");
    view = finder.findRequiredView(source, R.id.feed_title, "field 'feedTitle'");
    target.feedTitle = finder.castView(view, R.id.feed_title, "field 'feedTitle'");
    view = finder.findRequiredView(source, R.id.feed_description, "field 'feedDescription'");
    target.feedDescription = finder.castView(view, R.id.feed_description, "field 'feedDescription'");
    view = finder.findRequiredView(source, R.id.feed_author, "field 'feedAuthor'");
    target.feedAuthor = finder.castView(view, R.id.feed_author, "field 'feedAuthor'");
    view = finder.findRequiredView(source, R.id.feed_date, "field 'feedDate'");
    target.feedDate = finder.castView(view, R.id.feed_date, "field 'feedDate'");
  }

  @Override public void reset(T target) {
    target.feedThumb = null;
    target.feedTitle = null;
    target.feedDescription = null;
    target.feedAuthor = null;
    target.feedDate = null;
  }
}
