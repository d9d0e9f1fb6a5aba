/*
 * Takes the theme's list divider once, in the constructor. getItemOffsets reserves room below each
 * cell and to its right, except in the last column, and onDraw paints the divider into that room.
 * A cell's column comes from its adapter position modulo the span count. A layout manager that is
 * not a GridLayoutManager gives a span of 1, so every cell counts as last in its row and only
 * bottom dividers appear.
 */
package com.belrivo.framework.widget.recyclerview.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider below and to the right of every grid cell. Works with any
 * layout manager; a non-grid one counts as a single column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // May be null when the theme sets no divider; then size returns 0 and onDraw draws
        // nothing.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private int size(boolean height) {
        if (mDivider == null) {
            return 0;
        }
        int s = height ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // A drawable with no intrinsic size (reported as -1 or 0) still gets 1 px, so the divider
        // stays visible.
        return s > 0 ? s : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        // The last column gets no right divider.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // With 3 spans, position 5 gives 6 % 3 == 0 and no right offset, while position 4 gives 5
        // % 3 == 2 and a right offset of the divider width.
        outRect.set(0, 0, lastColumn ? 0 : size(false), size(true));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = spanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Margins are added to the bounds so dividers sit outside any item margins.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            // Below the cell, spanning its width and the gap to its right.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + size(false);
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + size(true));
            mDivider.draw(c);
            // The same column test as getItemOffsets, so vertical dividers are drawn only where
            // room was reserved.
            if ((position + 1) % spanCount != 0) {
                // To the right of the cell.
                int vLeft = child.getRight() + params.rightMargin;
                mDivider.setBounds(vLeft, child.getTop() - params.topMargin, vLeft + size(false),
                        child.getBottom() + params.bottomMargin);
                mDivider.draw(c);
            }
        }
    }
}
