/*
 * Lifecycle calls a presenter receives: attach with a context, resume, then detach.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

public interface BasePresenter {
	void onAttach(Context ctx);
	void onResume();
	void onDetach();
}
