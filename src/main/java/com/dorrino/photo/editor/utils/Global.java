package com.dorrino.photo.editor.utils;

import android.graphics.Bitmap;

/**
 * Holds the last saved picture so that other screens can use it without decoding the file.
 */
public class Global {

    public static Bitmap bitmap;

    private Global() {
    }
}
