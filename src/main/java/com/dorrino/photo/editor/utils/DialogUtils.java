/*
 * Builds an untitled, full-screen translucent progress dialog from the custom_progress_dialog
 * layout; the caller must show and dismiss it.
 */
package com.dorrino.photo.editor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorrino.photo.editor.R;

public class DialogUtils {

    private DialogUtils() {
    }

    public static Dialog getProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        return dialog;
    }
}
