/*
 * Insets each item of a RecyclerView so that items laid out in spanCount columns get even gaps.
 * Each inset is worked out from the item's adapter position alone, and no state is kept between
 * calls. spanCount must be positive, because a zero makes the modulo throw.
 */
package com.fennolor.art.studio.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the items of a list or grid of spanCount columns; with includeEdge (the
 * default) also around them.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private boolean includeEdge = true;

    public SpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Each cell's left and right insets add up to about spacing, and neighbouring cells
            // split each gap between them. For example, with spacing 10 and 3 columns, column 0
            // gets 10 and 3, column 1 gets 7 and 6, and column 2 gets 4 and 10, so every inner gap
            // is 3+7 or 6+4, which is 10.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // With no edge the outer sides are 0. For spacing 10 and 3 columns, column 0 gets 0
            // and 7, column 1 gets 3 and 4, and column 2 gets 6 and 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
