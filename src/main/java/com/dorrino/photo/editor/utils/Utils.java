package com.dorrino.photo.editor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.CountDownLatch;

public class Utils {

    private Utils() {
    }

    /**
     * Hides the keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Draws the view into the canvas on the UI thread, the only thread that may draw views, and
     * waits until it is drawn. An interrupt does not end the wait, so a started save still
     * completes.
     */
    public static void drawOnUiThread(Activity activity, final View view, final Canvas canvas) {
        final CountDownLatch drawn = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.draw(canvas);
                drawn.countDown();
            }
        });
        while (drawn.getCount() > 0) {
            try {
                drawn.await();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
