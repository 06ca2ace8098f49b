/*
 * Image view whose height is forced to 150/480 of its measured width, replacing whatever height
 * the parent offers.
 */
package com.dorrino.photo.editor.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BannerImageView extends AppCompatImageView {
    private float WIDTH_RATIO = 480F;
    private float HEIGHT_RATIO = 150F;

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 960 gives 150 / 480 * 960 = 300; the cast drops any fraction.
        int height = (int) (HEIGHT_RATIO / WIDTH_RATIO * width);
        // EXACTLY makes the superclass take this height as final.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
