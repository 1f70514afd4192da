/*
 * Wires the base row's view fields from an inflated layout. Only the cover image must exist; the
 * other thirteen views are looked up as optional, so a layout without one leaves its field null.
 * Fields typed as plain View are assigned directly, and the rest go through castView to the
 * field's type. reset nulls all fourteen fields, and the bookmark row's reset extends it after
 * calling this one.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class SPViewHolder$$ViewInjector<T extends SPViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the cover id is absent and names the field in its message, so
    // every row layout must contain it.
    view = finder.findRequiredView(source, R.id.issue_list_element_cover_image, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.issue_list_element_cover_image, "field 'coverImageView'");
    // Optional lookups pass null as the description and yield null when the id is absent; castView
    // then passes that null through.
    view = finder.findOptionalView(source, R.id.issue_list_element_action_icon, null);
    target.actionIconImageView = finder.castView(view, R.id.issue_list_element_action_icon, "field 'actionIconImageView'");
    view = finder.findOptionalView(source, R.id.issue_list_action_button, null);
    target.productActionButton = finder.castView(view, R.id.issue_list_action_button, "field 'productActionButton'");
    view = finder.findOptionalView(source, R.id.issue_list_element_delete_selection, null);
    // Plain View fields need no cast, so the lookup result is stored as it is.
    target.elementDeleteSelectionOverlay = view;
    view = finder.findOptionalView(source, R.id.issue_list_element_delete_selection_icon, null);
    target.elementDeleteSelectionOverlayIcon = finder.castView(view, R.id.issue_list_element_delete_selection_icon, "field 'elementDeleteSelectionOverlayIcon'");
    view = finder.findOptionalView(source, R.id.issue_list_element_issue_name, null);
    target.issueNameTextView = finder.castView(view, R.id.issue_list_element_issue_name, "field 'issueNameTextView'");
    view = finder.findOptionalView(source, R.id.issue_list_element_description, null);
    target.elementDescriptionTextView = finder.castView(view, R.id.issue_list_element_description, "field 'elementDescriptionTextView'");
    view = finder.findOptionalView(source, R.id.issue_list_element_background, null);
    target.elementBackground = view;
    view = finder.findOptionalView(source, R.id.issue_list_element_detail_background, null);
    target.elementDetailBackground = view;
    view = finder.findOptionalView(source, R.id.issue_list_selected_item_highlight, null);
    target.elementSelectedHighlight = view;
    view = finder.findOptionalView(source, R.id.issue_list_publication_name, null);
    target.publicationNameTextView = finder.castView(view, R.id.issue_list_publication_name, "field 'publicationNameTextView'");
    view = finder.findOptionalView(source, R.id.issue_list_element_price, null);
    target.elementPriceTextView = finder.castView(view, R.id.issue_list_element_price, "field 'elementPriceTextView'");
    view = finder.findOptionalView(source, R.id.issue_list_element_preview, null);
    target.previewButton = finder.castView(view, R.id.issue_list_element_preview, "field 'previewButton'");
    view = finder.findOptionalView(source, R.id.issue_list_element_toc_button, null);
    target.tocButton = finder.castView(view, R.id.issue_list_element_toc_button, "field 'tocButton'");
  }

  /**
   * Drops every view reference, so a reset row no longer holds the views it was bound to.
   */
  @Override public void reset(T target) {
    target.coverImageView = null;
    target.actionIconImageView = null;
    target.productActionButton = null;
    target.elementDeleteSelectionOverlay = null;
    target.elementDeleteSelectionOverlayIcon = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.elementBackground = null;
    target.elementDetailBackground = null;
    target.elementSelectedHighlight = null;
    target.publicationNameTextView = null;
    target.elementPriceTextView = null;
    target.previewButton = null;
    target.tocButton = null;
  }
}
