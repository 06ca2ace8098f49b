/*
 * Feeds hand-built one- and two-pointer MotionEvents straight into MultiTouchListener.onTouch on a
 * laid-out 200×200 view. It then checks the translation, scale and rotation the listener writes
 * onto the view. The same listener handles a one-finger drag and then a two-finger gesture, so the
 * values from the first gesture carry into the second.
 */
package com.dorrino.photo.editor.collageviews;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchListenerTest {

    /** An event with one pointer per (x, y) pair, in the view's own coordinates. */
    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in (x, y) pairs. Pointer i gets id i, so ids match indices.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are both 0, precision is 1, and the device, edge flags, source and
        // flags are all 0. onTouch is called directly, so no dispatch needs these values.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesTwoScaleAndRotate() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Gives the view a real size; the default pivot is then its centre, (100, 100).
        view.layout(0, 0, 200, 200);
        MultiTouchListener listener = new MultiTouchListener();
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 10, 10));
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 40, 30));
        listener.onTouch(view, event(MotionEvent.ACTION_UP, 40, 30));
        // A drag from (10, 10) to (40, 30) moves the view by 30 across and 20 down.
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(20, view.getTranslationY(), 0.01);

        // Fingers 100 px apart across the centre, then 200 px apart upright and 50 px lower.
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 50, 100));
        // ACTION_POINTER_DOWN with index 1 packed into the upper bits announces the second finger.
        listener.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 100, 150, 100));
        // The finger span grows from 100 to 200, giving scale 2. The line between the fingers
        // turns from horizontal to vertical, giving 90°. The midpoint moves from (100, 100) to
        // (100, 150), so y translation becomes 20 + 50 = 70 while x stays 30.
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 100, 50, 100, 250));
        assertEquals(2, view.getScaleX(), 0.01);
        assertEquals(2, view.getScaleY(), 0.01);
        assertEquals(90, view.getRotation(), 0.01);
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(70, view.getTranslationY(), 0.01);
    }
}
