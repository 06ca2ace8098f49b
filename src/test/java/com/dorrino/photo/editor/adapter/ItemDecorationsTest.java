/*
 * Lays out a horizontal RecyclerView of three blank items with a given item decoration. It reads
 * back each item's left, top, right and bottom insets through the layout manager, which adds up
 * the offsets the decoration reports. One test checks that the spacing decoration splits its value
 * evenly around every item and also pads the list. The other checks that the filter decoration
 * puts a gap to the right of every item except the last, which gets its gap on the left.
 */
package com.dorrino.photo.editor.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.dorrino.photo.editor.imagefilters.utils.FilterSpacesItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemDecorationsTest {

    /** Lays out a three-item list with the decoration and returns it. */
    private RecyclerView list(RecyclerView.ItemDecoration decoration) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Horizontal orientation places the items side by side, so left and right insets are the
        // gaps between neighbours.
        list.setLayoutManager(new LinearLayoutManager(list.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // Items are plain views with nothing bound, so only the decoration affects their
                // insets.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Exactly three items let offsets() read a first, a middle and a last item.
                return 3;
            }
        });
        list.addItemDecoration(decoration);
        // Children exist only after an exact measure and layout pass. Before it, getChildAt
        // returns null and no insets are computed.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        return list;
    }

    /** Left, top, right, bottom offsets of the first, middle and last item. */
    private int[] offsets(RecyclerView list) {
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        // 3 items × 4 sides: item i fills slots 4i to 4i+3 in left, top, right, bottom order.
        int[] out = new int[12];
        for (int i = 0; i < 3; i++) {
            View child = list.getChildAt(i);
            out[4 * i] = lm.getLeftDecorationWidth(child);
            out[4 * i + 1] = lm.getTopDecorationHeight(child);
            out[4 * i + 2] = lm.getRightDecorationWidth(child);
            out[4 * i + 3] = lm.getBottomDecorationHeight(child);
        }
        return out;
    }

    @Test
    public void spacesGiveHalfOnEverySideAndAsPadding() {
        // A spacing of 20 gives each item 10 on every side.
        RecyclerView list = list(new SpacesItemDecoration(20));
        assertArrayEquals(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
                offsets(list));
        // The list is padded 10 on each side with clipping off. At the outer edges, padding 10
        // plus the item's own 10 matches the 10 + 10 gap between neighbours.
        assertArrayEquals(new int[]{10, 10, 10, 10}, new int[]{list.getPaddingLeft(),
                list.getPaddingTop(), list.getPaddingRight(), list.getPaddingBottom()});
        assertFalse(list.getClipToPadding());
    }

    @Test
    public void filterSpacesGoRightButLeftOfTheLast() {
        RecyclerView list = list(new FilterSpacesItemDecoration(12));
        // Checks that all three items were laid out, so offsets() reads real children.
        assertEquals(3, list.getChildCount());
        // First item: right 12. Middle item: right 12. Last item: left 12 and no right gap.
        assertArrayEquals(new int[]{0, 0, 12, 0, 0, 0, 12, 0, 12, 0, 0, 0}, offsets(list));
    }
}
