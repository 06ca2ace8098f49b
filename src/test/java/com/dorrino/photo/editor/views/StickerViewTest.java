package com.dorrino.photo.editor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final StringBuilder calls = new StringBuilder();
    private StickerView view;

    /** A 600 x 600 view holding a 100 x 100 bitmap, so the bitmap spans 250..350, in edit. */
    private void setUpView() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        view.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() { calls.append("delete "); }
            public void onEdit(StickerView v) { calls.append("edit "); }
            public void onClick(StickerView v) { calls.append("click "); }
            public void onEditChange(StickerView v, Paint p, boolean e) { calls.append(e ? "in " : "out "); }
            public void onTop(StickerView v) { calls.append("top "); }
        });
        view.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
    }

    private boolean touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private boolean drag(float x0, float y0, float x1, float y1) {
        boolean down = touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        return down;
    }

    @Test
    public void touchesOnBitmapAndControls() {
        setUpView();
        // Outside the bitmap: not consumed. Not in edit: the corner does nothing, a tap edits.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 245, 245));
        assertTrue(drag(300, 300, 300, 300));
        assertEquals("edit top click ", calls.toString());

        view.setInEdit(true);
        calls.setLength(0);
        // Dragging moves the bitmap to 150..250 without a click.
        assertTrue(drag(300, 300, 200, 300));
        assertEquals("top ", calls.toString());
        assertFalse(touch(MotionEvent.ACTION_DOWN, 300, 300));
        // The corner control at (250, 350) is dragged to (100, 400): twice as far from the
        // centre (200, 300) and a quarter turn on, so the bitmap spans 100..300 x 200..400 and
        // the delete control moves from the top-left to the top-right corner (300, 200).
        assertTrue(drag(250, 350, 100, 400));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 110, 210));
        calls.setLength(0);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 300, 200));
        assertEquals("delete ", calls.toString());

        // A bitmap larger than the view is shrunk to fit it, centred.
        view.setBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 300));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 20, 300));
    }
}
