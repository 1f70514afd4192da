package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog screens that the object graph fills.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Told which button of a dialog was pressed. */
    public interface DialogListener {
        void onPositive();

        void onNegative();
    }
}
