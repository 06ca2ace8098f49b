/*
 * Relative layout that measures itself as a square, deriving its height from the width it is given
 * so children are laid out in a width-by-width box.
 */
package com.dorrino.photo.editor.custom;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    private float WIDTH_RATIO = 1F;
    private float HEIGHT_RATIO = 1F;

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs,
                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument superclass constructor exists only from API level 21, hence the
     * annotation.
     */
    @RequiresApi(api = 21)
    public SquareRelativeLayout(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(
            int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With both ratios at 1 the height equals the width, so 320 gives 320.
        int height = (int) (HEIGHT_RATIO / WIDTH_RATIO * width);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
