/*
 * Collects the item views of a RecyclerView that are on screen with at least a given visible
 * height. getVisibleViews asks the layout manager for the first and last visible adapter
 * positions. For staggered grids, findRange merges the per-span results into the smallest first
 * and the largest last position. It then looks up each view in that inclusive range and keeps the
 * ones that isVisibleView accepts. The result is an empty list if the RecyclerView itself is not
 * on screen, and any exception ends the scan with only the views gathered so far.
 */
package com.belrivo.framework.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewUtils {

    private static final String TAG = "com.belrivo.framework.utils.RecycleViewUtils";

    public static List<View> getVisibleViews(RecyclerView recyclerView, int nVisibleHeight) {
        List<View> vlist = new ArrayList<>();
        // The list itself must be visible, with all its ancestors shown and some part of it on
        // screen; otherwise the empty list is returned.
        if (recyclerView != null && recyclerView.getVisibility() == RecyclerView.VISIBLE && recyclerView.isShown() &&
                recyclerView.getGlobalVisibleRect(new Rect())) {
            try {
                //获取可见条目的位置范围
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // With a layout manager of another type the range stays {0, 0}, so only position 0
                // is checked. With no layout manager, the lookup below throws and the catch ends
                // the scan.
                int[] nRange = new int[2];
                if (layoutManager instanceof LinearLayoutManager) {
                    nRange = findRangeLinear((LinearLayoutManager) layoutManager);
                } else if (layoutManager instanceof GridLayoutManager) {
                    nRange = findRangeGrid((GridLayoutManager) layoutManager);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    nRange = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
                }
                if (nRange == null || nRange.length < 2)
                    return vlist;
                Log.i(TAG, "屏幕内可见条目的起始位置：" + nRange[0] + "---" + nRange[1]);
                View viewTmp;
                // The range is inclusive. Positions with no attached view give null, and
                // isVisibleView rejects null.
                for (int i = nRange[0]; i <= nRange[1]; i++) {
                    viewTmp = layoutManager.findViewByPosition(i);
                    if(isVisibleView(viewTmp, nVisibleHeight))
                        vlist.add(viewTmp);
                }
            } catch (Exception e) {
                Log.e(TAG, "getVisibleViews：" + e);
            }
        }
        return vlist;
    }

    /**
     * nVisibleHeight is in pixels and is compared with the on-screen clipped height. For example,
     * an item clipped to 80px is rejected for a threshold of 100. A threshold of 0 accepts any
     * item that getGlobalVisibleRect reports as partly on screen.
     */
    public static boolean isVisibleView(View view, int nVisibleHeight) {
        Rect rtView = new Rect();
        if (view != null && view.getVisibility() == RecyclerView.VISIBLE && view.isShown() && view.getGlobalVisibleRect(rtView)) {
            Log.i(TAG, "屏幕内可见条目：Rect=" + rtView.toString());
            // 可见区域高度不低于指定高度时才算可见
            if (rtView.height() >= nVisibleHeight) {
                return true;
            }
        }
        return false;
    }

    private static int[] findRangeLinear(LinearLayoutManager layoutManager) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstPosition, lastPosition};
    }

    private static int[] findRangeGrid(GridLayoutManager layoutManager) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstPosition, lastPosition};
    }

    private static int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        int[] firstPositions = new int[layoutManager.getSpanCount()];
        int[] lastPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstPositions);
        layoutManager.findLastVisibleItemPositions(lastPositions);
        return findRange(firstPositions, lastPositions);
    }

    /**
     * Both arrays must be non-empty, one entry per span. For example, starts {3, 1, 2} and ends
     * {7, 9, 8} give {1, 9}, the smallest first position and the largest last position across
     * spans.
     */
    private static int[] findRange(int[] starts, int[] ends) {
        int start = starts[0];
        int end = ends[0];
        for (int i = 1; i < starts.length; i++) {
            if (start > starts[i]) {
                start = starts[i];
            }
        }
        for (int i = 1; i < ends.length; i++) {
            if (end < ends[i]) {
                end = ends[i];
            }
        }
        return new int[]{start, end};
    }
}
