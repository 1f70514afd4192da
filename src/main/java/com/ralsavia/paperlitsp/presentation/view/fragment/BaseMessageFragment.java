package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.design.widget.Snackbar;
import android.widget.Toast;

/**
 * A fragment that shows its messages on its own view, as a snackbar (a toast while it has none).
 */
public class BaseMessageFragment extends BaseFragment {

    public void displayMessage(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
