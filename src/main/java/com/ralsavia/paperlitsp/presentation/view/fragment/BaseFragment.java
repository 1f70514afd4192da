package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's screen fragments: tells the user a message or an error.
 */
public class BaseFragment extends Fragment {

    public void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void showError(String error) {
        showMessage(error);
    }

    /** The newsstand template the fragment shows (argument "TemplatedFragment.selectedTemplate"), 0 when none. */
    public int getSelectedTemplate() {
        return getArguments() != null ? getArguments().getInt("TemplatedFragment.selectedTemplate") : 0;
    }
}
