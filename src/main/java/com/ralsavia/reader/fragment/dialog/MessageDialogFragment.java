/*
 * Builds an alert from the fragment's arguments, with a single OK button.
 */
package com.ralsavia.reader.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.BaseDialogFragment;

/**
 * A message with an OK button; its arguments are "title" (may be null) and "msg". OK tells the
 * listener's onPositive.
 */
public class MessageDialogFragment extends BaseDialogFragment {
    /**
     * Kept only in this field and not in the arguments, so it must be set on each instance that
     * shows the dialog.
     */
    private DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A null title leaves the dialog without a title; OK closes the dialog in any case.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("msg"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, OK only closes the dialog.
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .create();
    }
}
