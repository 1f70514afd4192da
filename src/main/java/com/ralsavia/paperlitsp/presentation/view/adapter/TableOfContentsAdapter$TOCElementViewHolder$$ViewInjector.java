/*
 * Binds the four views of a table-of-contents row, all of them required. A layout missing any of
 * these ids fails at inject, with the field named in the error, and reset nulls the same four
 * fields.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavia.android.smagazine.R;

public class TableOfContentsAdapter$TOCElementViewHolder$$ViewInjector<T extends TableOfContentsAdapter.TOCElementViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws rather than returning null, so the holder can use its fields without
    // checks.
    view = finder.findRequiredView(source, R.id.toc_list_element_image, "field 'elementImage'");
    target.elementImage = finder.castView(view, R.id.toc_list_element_image, "field 'elementImage'");
    view = finder.findRequiredView(source, R.id.toc_list_element_description, "field 'elementDescriptionTextView'");
    target.elementDescriptionTextView = finder.castView(view, R.id.toc_list_element_description, "field 'elementDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.toc_list_element_author, "field 'elementAuthorTextView'");
    target.elementAuthorTextView = finder.castView(view, R.id.toc_list_element_author, "field 'elementAuthorTextView'");
    view = finder.findRequiredView(source, R.id.toc_list_element_link, "field 'elementLinkTextView'");
    target.elementLinkTextView = finder.castView(view, R.id.toc_list_element_link, "field 'elementLinkTextView'");
  }

  /**
   * Clears every bound view so a reset holder keeps no view references.
   */
  @Override public void reset(T target) {
    target.elementImage = null;
    target.elementDescriptionTextView = null;
    target.elementAuthorTextView = null;
    target.elementLinkTextView = null;
  }
}
