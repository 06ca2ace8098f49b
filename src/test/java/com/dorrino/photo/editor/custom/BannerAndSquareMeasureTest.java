/*
 * Measures three custom views at an exact width of 1080 against an exact, an at-most and an
 * unspecified height spec. This checks that each view sets its height from its width alone,
 * whatever height it is asked for.
 */
package com.dorrino.photo.editor.custom;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAndSquareMeasureTest {

    /** Whatever height is asked, a width of 1080 gives the banners 337 and the square 1080. */
    @Test
    public void heightFollowsWidth() {
        Context context = RuntimeEnvironment.getApplication();
        View[] views = {new BannerImageView(context), new BannerViewPager(context),
                new SquareRelativeLayout(context)};
        // Expected heights in the same order as the views above.
        int[] heights = {337, 337, 1080};
        // One spec for each MeasureSpec mode, with sizes far from the expected results, so any
        // view that followed the height spec would fail.
        int[] asked = {MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)};
        for (int i = 0; i < views.length; i++) {
            for (int heightSpec : asked) {
                views[i].measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), heightSpec);
                assertEquals(1080, views[i].getMeasuredWidth());
                assertEquals(heights[i], views[i].getMeasuredHeight());
            }
        }
    }
}
