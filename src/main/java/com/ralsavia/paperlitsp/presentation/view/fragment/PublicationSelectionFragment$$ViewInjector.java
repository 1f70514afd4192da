/*
 * Binds the views of a PublicationSelectionFragment layout to its fields, wires two click
 * handlers, and nulls the fields again on reset. The publication list is looked up with
 * findRequiredView, so a layout without it fails in inject. The background, dismiss button and
 * title line are optional and may be left null. A click listener is attached only when its
 * optional view exists: background clicks go to intercept and dismiss clicks go to close.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;

public class PublicationSelectionFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent, and castView checks that the view has the
    // field's type, so a wrong layout fails here rather than later.
    target.publicationListView = finder.castView(finder.findRequiredView(source, R.id.fragment_multi_publication_selection_list, "field 'publicationListView'"), R.id.fragment_multi_publication_selection_list, "field 'publicationListView'");
    View view;
    view = finder.findOptionalView(source, R.id.fragment_multi_publication_selection_background, null);
    target.backgroundImageView = finder.castView(view, R.id.fragment_multi_publication_selection_background, "field 'backgroundImageView'");
    // A template whose layout has no background leaves backgroundImageView null and gets no
    // listener.
    if (view != null) {
      // DebouncingOnClickListener lets only one click through until the current one has been
      // handled, so a double tap cannot trigger two handlers.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.intercept();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.fragment_multi_publication_selection_dismiss_button, null);
    target.dismissButtonTextView = finder.castView(view, R.id.fragment_multi_publication_selection_dismiss_button, "field 'dismissButtonTextView'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.close();
        }
      });
    }
    target.titleLineView = finder.findOptionalView(source, R.id.fragment_multi_publication_selection_title_line, null);
  }

  /**
   * Only the four fields are cleared here. The listeners stay on the views, which are discarded
   * along with the fragment's view.
   */
  @Override public void reset(T target) {
    target.publicationListView = null;
    target.backgroundImageView = null;
    target.dismissButtonTextView = null;
    target.titleLineView = null;
  }
}
