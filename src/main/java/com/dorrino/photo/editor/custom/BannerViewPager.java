/*
 * Pager whose height is forced to 150/480 of its width, the same ratio BannerImageView uses,
 * before the pager measures its pages.
 */
package com.dorrino.photo.editor.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BannerViewPager extends ViewPager {

    private float WIDTH_RATIO = 480F;
    private float HEIGHT_RATIO = 150F;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 1440 gives 450; the parent's height spec is discarded.
        int height = (int) (HEIGHT_RATIO / WIDTH_RATIO * width);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
