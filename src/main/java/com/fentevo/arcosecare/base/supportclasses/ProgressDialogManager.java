/*
 * Builds a title-less dialog holding only a spinning progress bar. The back key and taps outside
 * cannot dismiss it. getInstance gives the one shared instance, and each progressDialog call
 * returns a new dialog that is not yet shown, which the caller must show and dismiss.
 */
package com.fentevo.arcosecare.base.supportclasses;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds the spinner dialog that screens show while a request is under way.
 */
public class ProgressDialogManager {
    private static ProgressDialogManager instance;

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    public Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
