// Stand-in for the TwinklingRefreshLayout library's RefreshListenerAdapter: the refresh / load-more
// callbacks with empty defaults.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
    }
}
