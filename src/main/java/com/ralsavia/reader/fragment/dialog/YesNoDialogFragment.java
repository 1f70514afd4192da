/*
 * Builds a two-button alert from the fragment's arguments and reports the answer to the listener
 * that ConfirmDialogFragment holds.
 */
package com.ralsavia.reader.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A yes/no question with the "title" and "msg" of its arguments.
 */
public class YesNoDialogFragment extends ConfirmDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is read twice here with no null check, so arguments must be set before the
        // dialog is shown.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("msg"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either button also closes the dialog; without a listener the answer is
                        // dropped.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the No button calls onCancel; closing the dialog any other way
                        // reaches neither listener method.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
