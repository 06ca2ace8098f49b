package com.dorrino.photo.editor.custom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
    }

    public float getCurrentZoom() {
        return 1f;
    }

    public void setZoom(float zoom) {
    }

    public PointF getScrollPosition() {
        return new PointF(0.5f, 0.5f);
    }

    public void setScrollPosition(float focusX, float focusY) {
    }
}
