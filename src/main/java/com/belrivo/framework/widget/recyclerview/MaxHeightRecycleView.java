/*
 * Keeps the RecyclerView's normal measurement but clamps the height to half the display height,
 * which is read once in the constructor.
 */
package com.belrivo.framework.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that grows with its content up to half the screen height and scrolls beyond
 * that.
 */
public class MaxHeightRecycleView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecycleView(Context context) {
        this(context, null);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Integer division: a 1920 px tall display gives 960.
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (getMeasuredHeight() > mMaxHeight) {
            // Only a height above the limit is replaced; the width stays as measured.
            setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
        }
    }
}
