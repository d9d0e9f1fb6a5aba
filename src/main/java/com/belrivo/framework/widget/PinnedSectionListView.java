/*
 * Draws the header of the current section over the top of the list. Every scroll callback and
 * every layout runs updatePinnedSection, which finds the nearest header row at or above the first
 * visible row. It builds that header's view through the adapter, measures and lays it out, and
 * works out a vertical offset. dispatchDraw then paints the header above the children. The view,
 * its adapter position and the offset are shared state between these steps. An adapter that does
 * not implement PinnedSectionListAdapter leaves nothing pinned.
 */
package com.belrivo.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the current section drawn at its top while the section's
 * rows scroll beneath it. The next header pushes it up as it arrives. Headers are the rows whose
 * view type the adapter reports as pinned.
 */
public class PinnedSectionListView extends ListView {

    /**
     * The list casts its adapter to this type only after an instanceof check in
     * updatePinnedSection.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's own listener; the list's real listener slot holds mOnScrollListener, which
     * passes each event on to this one.
     */
    private OnScrollListener mDelegateOnScrollListener;
    /**
     * The pinned header view, kept after unpinning so it can be handed back to the adapter as
     * convertView.
     */
    private View mPinnedView;
    /**
     * -1 means nothing is pinned, and dispatchDraw then skips the header.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero, or negative while the next header pushes the pinned one up.
     */
    private int mTranslateY;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly, because this class's override only records a delegate and would
        // not install the internal listener.
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The internal listener stays in place, so pinning keeps working whatever listener callers
        // set.
        mDelegateOnScrollListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Data or size changes can move rows without any scroll callback, so the pin is recomputed
        // after each layout too.
        updatePinnedSection(getFirstVisiblePosition(), getChildCount());
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * Pins the nearest header at or above the first visible row, unless that header is itself
     * the first row and still fully in view.
     */
    private void updatePinnedSection(int firstVisible, int visibleCount) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || visibleCount == 0 || getChildCount() == 0
                || firstVisible >= adapter.getCount()) {
            clearPinned();
            return;
        }
        // Walks back to the header of the first visible row's section; with a header at row 0 and
        // first visible row 2, section ends at 0.
        int section = firstVisible;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No header above means nothing to pin, and a first-row header that is fully in view is
        // already drawn by the list itself.
        if (section < 0 || (section == firstVisible && getChildAt(0).getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        // Rebinding and measuring happen only when the pinned section changes; plain scrolling
        // within a section reuses the view.
        if (mPinnedView == null || mPinnedPosition != section) {
            mPinnedView = adapter.getView(section, mPinnedView, this);
            mPinnedPosition = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Exactly the list's inner width, with unlimited height so the header takes its
            // natural height.
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        }
        mTranslateY = 0;
        int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
        // Looks for the first header among the rows below the first visible one.
        for (int i = 1; i < visibleCount && firstVisible + i < adapter.getCount(); i++) {
            if (isPinned(adapter, firstVisible + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedBottom) {
                    // With no top padding, a 40 px header and the next header at top 25 gives -15,
                    // so the pinned header's bottom meets the next one's top.
                    mTranslateY = next.getTop() - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void clearPinned() {
        // Skips the redraw when nothing was pinned; mPinnedView is kept for reuse.
        if (mPinnedPosition != -1) {
            mPinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedPosition != -1 && mPinnedView != null) {
            canvas.save();
            // Draws inside the padding, shifted up by the push offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
