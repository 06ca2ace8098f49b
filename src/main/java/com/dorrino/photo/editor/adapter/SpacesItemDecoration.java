package com.dorrino.photo.editor.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid items evenly, with equal gaps between items and at the edges.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
  private int halfSpace;

  public SpacesItemDecoration(int space) {
    halfSpace = space / 2;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    // Only the left padding is checked, so the parent's padding is set once. Turning off clipping
    // lets items scroll through that padding.
    if (parent.getPaddingLeft() != halfSpace) {
      parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
      parent.setClipToPadding(false);
    }

    // Each side gets half the space. With space 10, two neighbours make a gap of 5+5=10, and at an
    // edge the 5 of padding plus 5 of offset also make 10. An odd space such as 11 halves to 5.
    outRect.top = halfSpace;
    outRect.bottom = halfSpace;
    outRect.left = halfSpace;
    outRect.right = halfSpace;
  }
}
