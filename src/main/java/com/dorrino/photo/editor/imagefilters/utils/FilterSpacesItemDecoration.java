/*
 * Spaces filter thumbnails in a RecyclerView: every item gets a gap on its right, except the last
 * item, which gets it on its left instead.
 */
package com.dorrino.photo.editor.imagefilters.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FilterSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public FilterSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count, so with 5 items only position 4 takes
        // the left gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.left = space;
            outRect.right = 0;
        } else {
            outRect.right = space;
            outRect.left = 0;
        }
    }

}
