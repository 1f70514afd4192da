/*
 * Sets an attached view's access-enabled state from the configuration's access flag. attachView
 * must run before refresh, because updateView calls the view directly. The lifecycle callbacks do
 * nothing.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.presentation.view.AccessView;

public class ConfigPresenter implements BasePresenter {

	private AccessView view;
	private AppConfig configuration;

	public ConfigPresenter(AppConfig configuration) {
		this.configuration = configuration;
	}

	@Override
	public void onAttach(Context context) {
		// Nothing needed
	}

	@Override
	public void onResume() {
		// Nothing needed
	}

	@Override
	public void onDetach() {

	}

	public void attachView(AccessView view) {
		this.view = view;
	}

	/**
	 * Reads hasAccess again on each call, so the view shows the configuration's current answer.
	 */
	public void refresh() {
		update();
	}

	private void update() {
		updateView();
	}

	private void updateView() {
		view.setAccessEnabled(canAccess());
	}

	private boolean canAccess() {
		return configuration.hasAccess();
	}
}
