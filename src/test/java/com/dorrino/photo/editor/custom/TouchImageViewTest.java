/*
 * Tests TouchImageView's zoom and pan limits by setting the scroll position and zoom directly and
 * by dispatching real touch sequences. A 200×100 bitmap in a 100×100 view fits at zoom 1 with no
 * room to pan. The scroll position is the point of the image at the view's centre, given as
 * fractions of its width and height. A counter tied to the view's listener records when touches,
 * rather than direct calls, move the image.
 */
package com.dorrino.photo.editor.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    /**
     * Event time in milliseconds. Each sent event advances it by 1000, so times always increase
     * and consecutive events are a second apart.
     */
    private long time;

    /** Sends one event with a pointer at each (x, y) pair. */
    private void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Goes through dispatchTouchEvent, so the view's own touch handling runs. The touchscreen
        // source is set on the event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, time += 1000, action, n, pp, pc, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void pansAndZoomsWithinTheImage() {
        TouchImageView v = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        // Fitted into 100×100, the 200×100 bitmap is shown at half size, 100×50, so its width just
        // fills the view.
        v.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 100);
        final int[] moves = {0};
        v.setOnTouchImageViewListener(() -> moves[0]++);

        // Zoom 1 fits the image: nothing to pan. Zoom 2 shows half its width, none of its height free.
        v.setScrollPosition(0.1f, 0.1f);
        // At zoom 1 the whole image is visible, so any requested position is pulled back to the
        // centre.
        assertEquals(new PointF(0.5f, 0.5f), v.getScrollPosition());
        v.setZoom(2f);
        v.setScrollPosition(0.3f, 0.9f);
        // At zoom 2 the image shows 200×100. Half its width is visible, so x can range from 0.25
        // to 0.75 and 0.3 is kept. Its height fits the view, so y stays 0.5.
        assertEquals(new PointF(0.3f, 0.5f), v.getScrollPosition());
        Matrix inverse = new Matrix();
        // Inverting the image matrix maps the view centre (50, 50) back into bitmap pixels: 0.3 ×
        // 200 = 60.
        v.getImageMatrix().invert(inverse);
        float[] centre = {50, 50};
        inverse.mapPoints(centre);
        assertEquals(60f, centre[0], 0.01f);
        v.setScrollPosition(0f, 0f);
        // 0 is below the lowest centre that can be reached, so it is clamped to 0.25.
        assertEquals(0.25f, v.getScrollPosition().x, 0.001f);
        // Direct setZoom and setScrollPosition calls never reached the listener.
        assertEquals(0, moves[0]);

        // One finger dragging 20 px left shows 20 px more of the right, a tenth of the image.
        touch(v, MotionEvent.ACTION_DOWN, 50, 50);
        touch(v, MotionEvent.ACTION_MOVE, 30, 50);
        touch(v, MotionEvent.ACTION_UP, 30, 50);
        // At zoom 2 one view pixel is one bitmap pixel, so 20 px is 20/200 = 0.1 of the width:
        // 0.25 + 0.1 = 0.35.
        assertEquals(0.35f, v.getScrollPosition().x, 0.001f);
        assertEquals(1, moves[0]);

        // Two fingers spreading zoom in up to 4 times, pinching zoom out down to fitted.
        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The starting span is 900: fingers at −400 and 500.
        touch(v, MotionEvent.ACTION_DOWN, -400, 50);
        touch(v, second, -400, 50, 500, 50);
        // The spans become 1000, 2000, 6000 and then 300. Growing 6000/900 ≈ 6.7 times would go
        // past the maximum, so zoom stops at 4. Shrinking by 300/6000 would go below fitted, so
        // zoom stops at 1.
        for (float d : new float[]{500, 1000, 3000, 150}) {
            touch(v, MotionEvent.ACTION_MOVE, 50 - d, 50, 50 + d, 50);
            if (d == 3000) assertEquals(4f, v.getCurrentZoom(), 0.001f);
        }
        assertEquals(1f, v.getCurrentZoom(), 0.001f);
        // Back at fitted zoom, the position returns to the centre.
        assertEquals(new PointF(0.5f, 0.5f), v.getScrollPosition());
        // Direct zoom requests are capped at the same maximum of 4.
        v.setZoom(9f);
        assertEquals(4f, v.getCurrentZoom(), 0.001f);
    }
}
