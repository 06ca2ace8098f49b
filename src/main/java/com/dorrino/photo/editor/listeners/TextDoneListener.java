/*
 * Callback that hands back a rendered bitmap together with its text and typeface.
 */
package com.dorrino.photo.editor.listeners;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public interface TextDoneListener {
    void onTextDone(Bitmap resultBitmap, String text, Typeface typeface);
}
