/*
 * Adds fixed pixel padding around each RecyclerView item: left, right and bottom padding on every
 * item, and top padding only on the first adapter position.
 */
package com.belrivo.framework.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mLeftSpace;
    int mRightSpace;
    int mTopSpace;
    int mBottomSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mLeftSpace;
        outRect.right = mRightSpace;
        outRect.bottom = mBottomSpace;
        // Only adapter position 0 gets the top space, so neighbouring items are separated by the
        // bottom space alone, not bottom plus top.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mTopSpace;
        }
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        mLeftSpace = left;
        mRightSpace = right;
        mTopSpace = top;
        mBottomSpace = bottom;
    }
}
