/*
 * Builds the alert when constructed and shows a new dialog on each call to show; the first button
 * has no listener, so it only closes the dialog.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with a title and one button (and optionally a second one with its listener).
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Activity activity, String title, String message, boolean cancelable,
                         String button, String secondButton, DialogInterface.OnClickListener secondListener) {
        builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, null);
        // Without a second label there is no negative button, and secondListener goes unused.
        if (secondButton != null) {
            builder.setNegativeButton(secondButton, secondListener);
        }
    }

    public void show() {
        builder.show();
    }
}
