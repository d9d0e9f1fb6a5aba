/*
 * Extends the linear layout manager with a hook that runs after each completed layout and after
 * each scroll. transformChildren finds the centre of the padded area along the list's orientation.
 * For each attached child it then divides the distance between the child's decorated centre and
 * that centre by the child's decorated size. In a horizontal list 1000 px wide with no padding,
 * the centre is 500; a child from 600 to 800 has centre 700 and size 200, so its fraction is 1.
 */
package com.belrivo.framework.widget.recyclerview.decoration;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that lets an ItemTransformer restyle each visible item after every
 * layout and scroll. The fraction given to the transformer is the item's distance from the
 * centre of the list in item sizes: 0 at the centre, -1 one item before it, 1 one item after.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private ItemTransformer mItemTransformer;

    public GalleryLayoutManager(Context context, int orientation) {
        // The layout is never reversed.
        super(context, orientation, false);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrolls first so the transformer sees the new positions; the distance actually scrolled
        // is returned unchanged.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (mItemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = horizontal
                ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float childSize = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            // A child measured at zero size gets fraction 0 instead of a division by zero.
            float fraction = childSize == 0 ? 0 : (childCenter - center) / childSize;
            mItemTransformer.transformItem(this, child, fraction);
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }
}
