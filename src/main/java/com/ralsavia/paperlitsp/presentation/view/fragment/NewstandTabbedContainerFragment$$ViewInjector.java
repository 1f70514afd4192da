/*
 * Binds the views of NewstandTabbedContainerFragment's inflated layout into the fragment's
 * package-private fields and wires the publication selection button's click to
 * openPublicationSelectionView. ButterKnife.inject runs inject after onCreateView inflates the
 * layout, and ButterKnife.reset runs reset from onDestroyView, so both cover the same set of
 * fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;

public class NewstandTabbedContainerFragment$$ViewInjector<T extends com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup yields null when the current template's layout lacks this id, so every
    // field set this way may be null and the fragment checks before use.
    view = finder.findOptionalView(source, R.id.fragment_tabbed_container_tab_layout, null);
    target.slidingTabLayout = finder.castView(view, R.id.fragment_tabbed_container_tab_layout, "field 'slidingTabLayout'");
    // The pager is the only required view: a layout without it makes this lookup throw, naming the
    // field in the message.
    view = finder.findRequiredView(source, R.id.fragment_tabbed_container_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.fragment_tabbed_container_pager, "field 'viewPager'");
    view = finder.findOptionalView(source, R.id.fragment_publications, null);
    target.publicationsFragment = finder.castView(view, R.id.fragment_publications, "field 'publicationsFragment'");
    view = finder.findOptionalView(source, R.id.fragment_tabbed_container_publication_selection_button, null);
    target.publicationSelectionButton = finder.castView(view, R.id.fragment_tabbed_container_publication_selection_button, "field 'publicationSelectionButton'");
    // The listener is attached only when the button exists in the inflated layout.
    if (view != null) {
      // DebouncingOnClickListener drops rapid repeated clicks before reaching doClick, so one tap
      // opens the selection view once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View clickedView
          ) {
            target.openPublicationSelectionView();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.fragment_tabbed_container_publication_selection_button_container, null);
    target.publicationSelectionButtonContainer = finder.castView(view, R.id.fragment_tabbed_container_publication_selection_button_container, "field 'publicationSelectionButtonContainer'");
    // These two fields are plain Views, so the result needs no cast.
    target.slidingTabBottomDivider = finder.findOptionalView(source, R.id.fragment_tabbed_container_tab_bottom_divider, null);
    target.labelContainer = finder.findOptionalView(source, R.id.fragment_tabbed_container_label_container, null);
    view = finder.findOptionalView(source, R.id.native_home_activity_tabbed, null);
    target.nativeHomeActivityTabbed = finder.castView(view, R.id.native_home_activity_tabbed, "field 'nativeHomeActivityTabbed'");
  }

  /**
   * Nulls every field that inject sets, so the fragment keeps no references to views once its view
   * is destroyed.
   */
  @Override public void reset(T target) {
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.publicationsFragment = null;
    target.publicationSelectionButton = null;
    target.publicationSelectionButtonContainer = null;
    target.slidingTabBottomDivider = null;
    target.labelContainer = null;
    target.nativeHomeActivityTabbed = null;
  }
}
