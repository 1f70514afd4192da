/*
 * Binds a publication row's views to PublicationViewHolder's fields. Only the name text is
 * required. The other five views are optional and left null when the inflated layout lacks them,
 * because the layout can differ by layout mode. publicationView and the selected border are stored
 * as plain Views, and the rest are cast to their field types. reset nulls all six fields.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class PublicationListAdapter$PublicationViewHolder$$ViewInjector<T extends PublicationListAdapter.PublicationViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without this id fails here, with the field name in the message.
    view = finder.findRequiredView(source, R.id.publication_name_text, "field 'publicationTextView'");
    target.publicationTextView = finder.castView(view, R.id.publication_name_text, "field 'publicationTextView'");
    // Optional lookup: the adapter checks these fields for null before using them.
    view = finder.findOptionalView(source, R.id.publication_cover_image, null);
    target.coverImageView = finder.castView(view, R.id.publication_cover_image, "field 'coverImageView'");
    view = finder.findOptionalView(source, R.id.publication_view, null);
    target.publicationView = view;
    view = finder.findOptionalView(source, R.id.row_publication_name_selected, null);
    target.publicationTextSelected = finder.castView(view, R.id.row_publication_name_selected, "field 'publicationTextSelected'");
    view = finder.findOptionalView(source, R.id.row_publication_name_selected_border, null);
    target.publicationSelectedBorder = view;
    view = finder.findOptionalView(source, R.id.row_publication_name_selected_icon, null);
    target.rowPublicationSelectedIcon = finder.castView(view, R.id.row_publication_name_selected_icon, "field 'rowPublicationSelectedIcon'");
  }

  @Override public void reset(T target) {
    target.publicationTextView = null;
    target.coverImageView = null;
    target.publicationView = null;
    target.publicationTextSelected = null;
    target.publicationSelectedBorder = null;
    target.rowPublicationSelectedIcon = null;
  }
}
