/*
 * Opens a PDF file in an installed app that views PDFs. The file becomes a content URI from the
 * FileProvider under AUTHORITY, and the viewer gets read access to that URI. When no app can
 * handle it, a toast says so instead.
 */
package com.fentevo.arcosecare.base.supportclasses;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fentevo.arcosecare.base.app.Application;

import java.io.File;

/**
 * Opens a saved PDF in the device's PDF viewer through the app's FileProvider.
 */
public class PDFClass {
    public static final String AUTHORITY = "com.fentevo.arcosecare.fileprovider";

    public static void viewPDFUsingIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Without this grant, the viewer could not read the app's private file through the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Application.showToast("Unable to find a application to open PDF file.");
        }
    }
}
