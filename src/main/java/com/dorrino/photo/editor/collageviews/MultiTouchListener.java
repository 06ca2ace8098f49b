package com.dorrino.photo.editor.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales, rotates and moves it with two, through its
 * translation, scale and rotation. The fingers keep holding the same spot of the view.
 */
public class MultiTouchListener implements View.OnTouchListener {

    // The fingers' centre (in the parent's coordinates), distance and angle at the last event.
    private float lastX, lastY, lastSpan, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The pointers that stay down after this event, in the parent's coordinates.
        int lifted = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                ? event.getActionIndex() : -1;
        float[] points = new float[2 * 2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == lifted) {
                continue;
            }
            points[2 * count] = event.getX(i);
            points[2 * count + 1] = event.getY(i);
            count++;
        }
        if (count == 0) {
            return true;
        }
        view.getMatrix().mapPoints(points);
        float x = points[0] + view.getLeft();
        float y = points[1] + view.getTop();
        float span = 0;
        float angle = 0;
        if (count == 2) {
            float dx = points[2] - points[0];
            float dy = points[3] - points[1];
            x += dx / 2;
            y += dy / 2;
            span = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }

        // A finger down or up only starts a new reference; moves apply the change since the last.
        if (action == MotionEvent.ACTION_MOVE) {
            float scale = count == 2 && lastSpan > 0 ? span / lastSpan : 1;
            float rotation = count == 2 ? angle - lastAngle : 0;
            transform(view, x, y, scale, rotation);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }

    /**
     * Scales and rotates the view about its pivot, then moves it so that the spot that was under
     * the last centre lands on (x, y).
     */
    private void transform(View view, float x, float y, float scale, float rotation) {
        float pivotX = view.getLeft() + view.getPivotX() + view.getTranslationX();
        float pivotY = view.getTop() + view.getPivotY() + view.getTranslationY();
        float vx = lastX - pivotX;
        float vy = lastY - pivotY;
        double radians = Math.toRadians(rotation);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float nx = scale * (vx * cos - vy * sin);
        float ny = scale * (vx * sin + vy * cos);
        view.setScaleX(view.getScaleX() * scale);
        view.setScaleY(view.getScaleY() * scale);
        view.setRotation(view.getRotation() + rotation);
        view.setTranslationX(view.getTranslationX() + x - pivotX - nx);
        view.setTranslationY(view.getTranslationY() + y - pivotY - ny);
    }
}
