package com.dorrino.photo.editor.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user pans with one finger and zooms with two. Zoom 1 fits the whole image
 * in the view, centred; up to MAX_ZOOM shows a part of it. While the image is larger than the view
 * on an axis, no edge of it moves inside the view; while it is smaller, it stays centred.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        /**
         * Called after each pan or zoom made by the user, not after setZoom or setScrollPosition.
         */
        void onMove();
    }

    static final float MAX_ZOOM = 4f;

    private OnTouchImageViewListener listener;
    private ScaleGestureDetector scaleDetector;
    private float zoom;
    /**
     * The point of the image at the view's centre, as fractions of its width and height. The
     * matrix is worked out from it and the zoom, so both hold before the view has a size.
     */
    private float focusX;
    private float focusY;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        zoom = 1f;
        focusX = focusY = 0.5f;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                moved();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * A new image starts fitted and centred.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        focusX = focusY = 0.5f;
        applyMatrix();
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * Zooms about the view's centre, kept between 1 and MAX_ZOOM.
     */
    public void setZoom(float zoom) {
        this.zoom = limit(zoom);
        applyMatrix();
    }

    public PointF getScrollPosition() {
        return new PointF(focusX, focusY);
    }

    /**
     * Centres the view on that point of the image (fractions 0..1), as near as the bounds allow.
     */
    public void setScrollPosition(float focusX, float focusY) {
        this.focusX = focusX;
        this.focusY = focusY;
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            float scale = scale();
            if (scale > 0) {
                focusX -= (event.getX() - lastX) / (getDrawable().getIntrinsicWidth() * scale);
                focusY -= (event.getY() - lastY) / (getDrawable().getIntrinsicHeight() * scale);
                applyMatrix();
                moved();
            }
        }
        // The next move is measured from the first pointer that stays down.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /**
     * Sets the zoom and keeps the image point under (x, y) of the view where it is.
     */
    private void zoomAround(float newZoom, float x, float y) {
        float before = scale();
        if (before <= 0) return;
        zoom = limit(newZoom);
        float change = 1 / before - 1 / scale();
        focusX += (x - getWidth() / 2f) * change / getDrawable().getIntrinsicWidth();
        focusY += (y - getHeight() / 2f) * change / getDrawable().getIntrinsicHeight();
        applyMatrix();
    }

    private static float limit(float zoom) {
        return Math.max(1f, Math.min(MAX_ZOOM, zoom));
    }

    private void moved() {
        if (listener != null) listener.onMove();
    }

    /**
     * View pixels per image pixel; 0 while there is no image or no size.
     */
    private float scale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return 0;
        return Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight()) * zoom;
    }

    /**
     * Brings the focus within the bounds and shows the image accordingly.
     */
    private void applyMatrix() {
        float scale = scale();
        if (scale <= 0) return;
        float w = getDrawable().getIntrinsicWidth() * scale;
        float h = getDrawable().getIntrinsicHeight() * scale;
        focusX = bound(focusX, getWidth() / w);
        focusY = bound(focusY, getHeight() / h);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - focusX * w, getHeight() / 2f - focusY * h);
        setImageMatrix(matrix);
    }

    /**
     * shown is the part of the image that the view spans on the axis, as a fraction of it.
     */
    private static float bound(float focus, float shown) {
        if (shown >= 1) return 0.5f;
        return Math.max(shown / 2, Math.min(1 - shown / 2, focus));
    }
}
