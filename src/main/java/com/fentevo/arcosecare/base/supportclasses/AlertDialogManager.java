/*
 * Builds and shows a fresh android.app.AlertDialog on the stored context each time showDialog is
 * called.
 */
package com.fentevo.arcosecare.base.supportclasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a titled message with an OK button and, when asked, a Cancel button. Each button runs its
 * listener, when one is given, after the dialog closes.
 */
public class AlertDialogManager {
    private Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    public void showDialog(String title, String message, boolean withCancel,
                           final ICustomClickListener okListener, final ICustomClickListener cancelListener) {
        // setCancelable(false) stops Back and outside taps from closing it, so the dialog closes
        // only through its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (okListener != null) okListener.onClick();
                    }
                });
        // With withCancel false there is no Cancel button, and any cancelListener passed in is
        // ignored.
        if (withCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (cancelListener != null) cancelListener.onClick();
                }
            });
        }
        // show returns at once; the listeners run later, when a button is pressed.
        builder.show();
    }
}
