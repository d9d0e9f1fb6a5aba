// Stand-in for the TwinklingRefreshLayout library's TwinklingRefreshLayout: a FrameLayout around one
// content child. No drag physics: startRefresh, or the child RecyclerView scrolled to its end while
// load-more and auto load-more are on, calls the listener and shows the header / footer with its
// animation, moving the content aside; finishRefreshing / finishLoadmore end them.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class TwinklingRefreshLayout extends FrameLayout {

    private View mChildView;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private RefreshListenerAdapter mListener;
    private float mHeadHeight = 80f, mMaxHeadHeight = 120f, mBottomHeight = 60f, mMaxBottomHeight = 120f;
    private boolean enableLoadmore = true, autoLoadMore = false;
    private boolean refreshing, loadingMore;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChildView = getChildAt(0);
        if (mChildView instanceof RecyclerView) {
            ((RecyclerView) mChildView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableLoadmore && autoLoadMore && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private int px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setHeaderView(IHeaderView headerView) {
        if (mHeaderView != null) removeView(mHeaderView.getView());
        mHeaderView = headerView;
        addView(headerView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, px(mHeadHeight), Gravity.TOP));
        headerView.getView().setVisibility(GONE);
    }

    public void setBottomView(IBottomView bottomView) {
        if (mBottomView != null) removeView(mBottomView.getView());
        mBottomView = bottomView;
        addView(bottomView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, px(mBottomHeight), Gravity.BOTTOM));
        bottomView.getView().setVisibility(GONE);
    }

    public void setHeaderHeight(float headHeight) {
        mHeadHeight = headHeight;
        if (mHeaderView != null) mHeaderView.getView().getLayoutParams().height = px(headHeight);
    }

    public void setMaxHeadHeight(float maxHeadHeight) {
        mMaxHeadHeight = maxHeadHeight;
    }

    public void setBottomHeight(float bottomHeight) {
        mBottomHeight = bottomHeight;
        if (mBottomView != null) mBottomView.getView().getLayoutParams().height = px(bottomHeight);
    }

    public void setMaxBottomHeight(float maxBottomHeight) {
        mMaxBottomHeight = maxBottomHeight;
    }

    // The three setters below govern the pull and overscroll gestures, which this stand-in does not have.
    public void setOverScrollTopShow(boolean show) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }

    public void setEnableRefresh(boolean enableRefresh) {
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void startRefresh() {
        if (refreshing || loadingMore) return;
        refreshing = true;
        if (mHeaderView != null) {
            mHeaderView.getView().setVisibility(VISIBLE);
            if (mChildView != null) mChildView.setTranslationY(px(mHeadHeight));
            mHeaderView.startAnim(mMaxHeadHeight, mHeadHeight);
        }
        if (mListener != null) mListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (refreshing || loadingMore) return;
        loadingMore = true;
        if (mBottomView != null) {
            mBottomView.getView().setVisibility(VISIBLE);
            if (mChildView != null) mChildView.setTranslationY(-px(mBottomHeight));
            mBottomView.startAnim(mMaxBottomHeight, mBottomHeight);
        }
        if (mListener != null) mListener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        if (mHeaderView == null) return;
        mHeaderView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                mHeaderView.reset();
                mHeaderView.getView().setVisibility(GONE);
                if (mChildView != null) mChildView.setTranslationY(0);
            }
        });
    }

    public void finishLoadmore() {
        if (!loadingMore) return;
        loadingMore = false;
        if (mBottomView == null) return;
        mBottomView.onFinish();
        mBottomView.reset();
        mBottomView.getView().setVisibility(GONE);
        if (mChildView != null) mChildView.setTranslationY(0);
    }
}
