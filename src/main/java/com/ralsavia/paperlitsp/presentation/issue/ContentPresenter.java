/*
 * Loads publication content through a ContentLoader and passes the result or the error to an
 * attached LoadingErrorListener. loadContent hands the loader the fixed contentListener. Its
 * success callback calls showContent, which maps the content and its languages map into a
 * PublicationList. Its error callback calls showError, which forwards only the error message. Both
 * paths send nothing while no view is attached, so results that arrive after onDetach are dropped.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.domain.interactor.ContentLoader;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.presentation.view.LoadingErrorListener;

import java.util.HashMap;

public class ContentPresenter implements BasePresenter {

	private final PublicationListMapper publicationListMapper;
	private final ContentLoader contentLoader;
	/**
	 * Created once per presenter, so every loadContent call reports back through these same two
	 * callbacks.
	 */
	private ContentLoader.Listener contentListener = new ContentLoader.Listener() {
		@Override
		public void onContentLoaded(Publication content, HashMap<String, String> languages) {
			showContent(content, languages);
		}

		@Override
		public void onError(BillingError error) {
			showError(error);
		}
	};

	private LoadingErrorListener view;

	public ContentPresenter(ContentLoader loader, PublicationListMapper publicationListMapper) {
		this.contentLoader = loader;
		this.publicationListMapper = publicationListMapper;
	}

	@Override
	public void onAttach(Context ctx) {
		// Nothing needed here
	}

	@Override
	public void onResume() {
		// Nothing needed here
	}

	@Override
	public void onDetach() {
		// Clearing the view is what turns later loader callbacks into no-ops.
		view = null;
	}

	public void attachView(LoadingErrorListener view) {
		this.view = view;
	}

	public void loadContent(Context ctx) {
		contentLoader.loadContent(contentListener, ctx);
	}

	private void showContent(Publication content, HashMap<String, String> languages) {
		if (publicationListMapper != null && view != null) {
			PublicationList publications = publicationListMapper.map(content, languages);
			view.onPublicationsLoaded(publications);
		}
	}

	private void showError(BillingError error) {
		// A null error is ignored rather than shown as an empty message.
		if (view != null && error != null) {
			view.onLoadingError(error.getMessage());
		}
	}
}
