package com.ralsavia.reader.fragment.dialog;

import android.support.v4.app.DialogFragment;

/**
 * A dialog that asks the user to confirm; the listener hears the answer.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public interface Listener {

        void onConfirm();

        void onCancel();
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
