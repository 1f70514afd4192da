/*
 * Shows a list of publications to choose from, optionally over a background image, and announces a
 * choice through a local broadcast. onCreate injects dependencies, restores the background URL
 * from saved state or from the arguments, and attaches the fragment to the presenter. onCreateView
 * inflates a layout chosen by template and applies accent colours. onActivityCreated asks the
 * presenter to load publications, and the list comes back through showPublications. A tap in the
 * list goes to the presenter, while onPublicationSelected broadcasts the id and name and may
 * remove the fragment. onDestroyView unbinds views from layoutHelper, and onDestroy detaches the
 * presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.issue.PublicationSelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.PublicationSelectionView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SecondaryPublicationProvider;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.util.ColorUtils;

public class PublicationSelectionFragment extends BaseFragment
		implements PublicationSelectionView {

	@InjectView(R.id.fragment_multi_publication_selection_list) RecyclerView publicationListView;
	@InjectView(R.id.fragment_multi_publication_selection_background) @Optional BlurredCachedUrlImageView backgroundImageView;
	@InjectView(R.id.fragment_multi_publication_selection_dismiss_button) @Optional TextView dismissButtonTextView;
	@InjectView(R.id.fragment_multi_publication_selection_title_line) @Optional View titleLineView;

	/**
	 * helper chooses the layout, layout manager, list height and dismiss rule for each template.
	 * It is package-visible and is filled by DependencyInjector.inject.
	 */
	NewsstandLayoutHelper helper;
	/**
	 * This must already be set when readArguments calls attachView, which is why injection comes
	 * first in onCreate.
	 */
	PublicationSelectionPresenter presenter;
	/**
	 * layoutHelper maps configuration keys to views or appliers. The views bound to it in
	 * applyStyles are unbound in onDestroyView.
	 */
	ConfigurationView layoutHelper;

	/**
	 * The adapter is created on the first non-null list and then reused, so later lists only
	 * replace its data.
	 */
	private PublicationListAdapter adapter;
	private String backgroundUrl;
	/**
	 * readState fills this, but loadPublications overwrites it whenever the host is a
	 * PPNativeHomeActivity.
	 */
	private String selectedPublicationId;

	/**
	 * Ignores a selection if the id or the name is null or empty, or if the presenter is not injected yet.
	 */
	private PublicationListAdapter.PublicationSelectListener publicationClickListener = new PublicationListAdapter.PublicationSelectListener() {
		@Override
		public void onPublicationSelected(String publicationId, String publicationName) {
			if (presenter != null && !TextUtils.isEmpty(publicationId) && !TextUtils.isEmpty(publicationName)) {
				presenter.onPublicationSelected(publicationId, publicationName);
			}
		}
	};


	/**
	 * The background URL key must match the key that readState and onSaveInstanceState use.
	 */
	public static PublicationSelectionFragment newInstance(int selectedTemplate, String backgroundUrl){
		PublicationSelectionFragment frag = new PublicationSelectionFragment();
		Bundle args = new Bundle();
		args.putString("PublicationSelectionFragment.backgroundUrl", backgroundUrl);
		args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DependencyInjector.inject(this);
		readArguments(savedInstanceState);
	}

	private void readArguments(Bundle savedInstanceState) {
		// Saved state takes precedence over the arguments. On first creation savedInstanceState is
		// null, so the values passed to newInstance are read.
		Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
		readState(args);
		// The fragment is attached here, before any view exists, and onDestroy pairs this with
		// detachView.
		presenter.attachView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Templates can pick different layouts, which is why the background, dismiss button and
		// title line are optional.
		View view = inflater.inflate(helper.getLayoutResource(getSelectedTemplate()), container, false);

		ButterKnife.inject(this, view);

		// applyStyles must run after inject because it reads the injected views.
		applyStyles();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unbinding happens before ButterKnife.reset, which would otherwise null the only
		// references that layoutHelper needs to unbind.
		if (titleLineView != null) layoutHelper.unbindView(titleLineView);
		if (dismissButtonTextView != null) layoutHelper.unbindView(dismissButtonTextView);

		if (adapter != null) adapter.clearHolders();

		ButterKnife.reset(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) presenter.detachView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading is delayed to this point because loadPublications inspects the host activity.
		loadPublications();
	}

	private void readState(Bundle state) {
		// A null bundle gives "" and a missing key gives null. applyStyles treats both as empty
		// through TextUtils.isEmpty.
		backgroundUrl = state != null ? state.getString("PublicationSelectionFragment.backgroundUrl") : "";
		selectedPublicationId = state != null ? state.getString("PublicationSelectionFragment.selected.publication.id") : "";
	}

	private void loadPublications() {
		boolean dismissable = false;

		final FragmentActivity activity = getActivity();
		// The list is dismissable only when the host is a SecondaryPublicationProvider that says
		// so; otherwise it stays false.
		if (activity instanceof SecondaryPublicationProvider) dismissable = ((SecondaryPublicationProvider) activity).isDismissable();
		if (activity instanceof PPNativeHomeActivity) selectedPublicationId = ((PPNativeHomeActivity) activity).getPublicationId();

		presenter.loadPublications(this.getActivity(), dismissable, selectedPublicationId);
	}

	private void applyStyles() {
		if (!TextUtils.isEmpty(backgroundUrl) && backgroundImageView != null) backgroundImageView.setImageURI(Uri.parse(backgroundUrl));

		// Only phone-sized, non-tablet templates take the accent colour on the title line and the
		// dismiss button.
		if (getResources().getBoolean(R.bool.is_phone) && !helper.isTabletLayout(getSelectedTemplate())) {
			layoutHelper.setViewAt(R.string.key_accent_background_color_1, titleLineView);
			layoutHelper.setItemAt(R.string.key_accent_background_color_1, new ColorApplier(this.dismissButtonTextView) {
				@Override
				public void onValueChanged(Object argument) {
					// SRC_IN keeps the background drawable's shape and replaces its colour.
					// Color.BLACK is passed as the fallback for ColorUtils.parseColor.
					PublicationSelectionFragment.this.dismissButtonTextView.getBackground().setColorFilter(
							ColorUtils.parseColor(argument.toString(), Color.BLACK), PorterDuff.Mode.SRC_IN);
				}
			});
		}

		// Tablet templates colour the whole root view with the primary background colour instead.
		if (helper.isTabletLayout(getSelectedTemplate())) {
			layoutHelper.setViewAt(R.string.key_primary_background_color_1, this.getView());
		}
	}

	@Override
	public void showPublications(PublicationList publicationList, String publicationId) {
		// A null list or a detached fragment skips the data update, yet the layout manager below
		// is still set.
		if (publicationList != null && !isDetached()) {
			if (adapter == null) {
				adapter = new PublicationListAdapter(getActivity(), layoutHelper, helper, getSelectedTemplate());
				// The selected id is applied only when the adapter is first created. Later calls
				// ignore publicationId.
				adapter.setSelectedId(publicationId);
				publicationListView.setAdapter(adapter);
				adapter.setListener(publicationClickListener);
			}

			adapter.setPublications(publicationList);

			// The height is adjusted after setPublications, so the item count reflects the new
			// list.
			adjustListHeight();
		}

		// A new layout manager is built and set on every call.
		RecyclerView.LayoutManager layoutManager = helper.createLayoutManager(this.getActivity(), getSelectedTemplate());
		publicationListView.setLayoutManager(layoutManager);
		publicationListView.setHasFixedSize(true);
	}

	// Sizes the list for at most three items
	private void adjustListHeight() {
		final int numberOfItems = adapter.getItemCount();
		// Five items give three visible rows and two items give two, so the list never grows past
		// three rows.
		final int numberOfVisibleItems = numberOfItems <= 3 ? numberOfItems : 3;
		final int listHeight = helper.calculateListHeight(this.getActivity(), getSelectedTemplate(), numberOfVisibleItems);

		ViewGroup.LayoutParams params = publicationListView.getLayoutParams();
		params.height = listHeight;
		publicationListView.setLayoutParams(params);
	}

	@Override
	public void onPublicationSelected(String publicationId, String publicationName){
		// Receivers must register for this action string to learn of a choice.
		Intent publicationSelectionIntent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
		// Receivers read the id under "publicationId" and the name under
		// "publicationName".
		publicationSelectionIntent.putExtra("publicationId", publicationId);
		publicationSelectionIntent.putExtra("publicationName", publicationName);
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(publicationSelectionIntent);

		// Whether the fragment closes after a choice depends on both the template and the host
		// activity.
		if (helper.shouldDismissOnSelect(getSelectedTemplate(), getActivity())) dismiss();
	}

	private void dismiss() {
		// No enter animation is used; the fragment slides out to the bottom as it is removed.
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.slide_out_to_bottom).remove(this).commit();
	}

	@Override
	public Context getContext() {
		// Returns the application context rather than the activity.
		return getActivity().getApplicationContext();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the background URL is saved, under the same key that readState reads back.
		outState.putString("PublicationSelectionFragment.backgroundUrl", this.backgroundUrl);
	}

	// Swallows clicks on the background
	@SuppressWarnings("unused")
	@OnClick(R.id.fragment_multi_publication_selection_background)
	@Optional
	public void intercept(){}

	/**
	 * Bound only when the layout has a dismiss button, and it removes the fragment the same way as
	 * a dismissing selection.
	 */
	@SuppressWarnings("unused")
	@OnClick(R.id.fragment_multi_publication_selection_dismiss_button)
	@Optional
	public void close(){ dismiss(); }
}
