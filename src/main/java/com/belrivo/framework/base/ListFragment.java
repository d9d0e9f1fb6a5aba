/*
 * Lazy fragment that shows a paged vertical list with pull-to-refresh, load-more and loading,
 * empty and error states. bindUI finds the views in common_list_view and sets a vertical layout
 * manager. initData then attaches the subclass adapter, wires refresh, load-more and state-view
 * clicks to requestRefresh or requestLoadMore, and starts the first load in the loading state.
 * Subclasses report results through resetList and failures through onError, which close the
 * pending gesture and pick the state view.
 */
package com.belrivo.framework.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrivo.framework.R;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.view.refresh.CustomTwinklingRefreshLayout;
import com.belrivo.framework.view.xstate.CustomXStateController;

import java.util.List;

public abstract class ListFragment<T, P extends IPresent> extends BaseFragment<P> {

    protected RecyclerView mRecyclerView;
    protected CustomTwinklingRefreshLayout mSwipeLayout;
    protected CustomXStateController mXStateController;
    protected LinearLayout mContentPanel;
    protected BaseQuickAdapter<T, BaseViewHolder> mInfoAdapter;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // All four casts depend on the ids in getLayoutId's layout, and bindUI must run before
        // initData.
        mContentPanel = (LinearLayout) $(R.id.contentPanel);
        mXStateController = (CustomXStateController) $(R.id.xStateController);
        mSwipeLayout = (CustomTwinklingRefreshLayout) $(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) $(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter is asked from the subclass each time initData runs.
        mInfoAdapter = getBaseAdapter();
        mRecyclerView.setAdapter(mInfoAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });


        // Pull-down calls requestRefresh and pull-up calls requestLoadMore; the layout stays in
        // its gesture state until resetList or onError finishes it.
        mSwipeLayout.setRefreshListener(new CustomTwinklingRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(CustomTwinklingRefreshLayout refreshLayout) {
                requestRefresh();
            }

            @Override
            public void onLoadMore(CustomTwinklingRefreshLayout refreshLayout) {
                requestLoadMore();
            }
        });


        // Retrying from the error or empty view goes back to loading and reloads through
        // requestRefresh.
        mXStateController.setErrorViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXStateController.showLoadingView();
                requestRefresh();
            }
        });

        mXStateController.setEmptyViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXStateController.showLoadingView();
                requestRefresh();
            }
        });

        // The first load starts as soon as initData runs, with the loading view shown.
        mXStateController.showLoadingView();
        requestRefresh();
    }

    /**
     * For example, a load-more with null data gives a count of 0: nothing is appended, the
     * load-more gesture is finished and the content view stays.
     */
    public void resetList(boolean isRefresh, boolean enableLoadMore, List<T> mDatas) {
        int currentCount = 0;
        if (mDatas == null) {
            currentCount = 0;
        } else {
            currentCount = mDatas.size();
        }
        if (mInfoAdapter != null) {
            if (isRefresh) {
                mInfoAdapter.setNewData(mDatas);
            } else {
                if (currentCount > 0) {
                    mInfoAdapter.addData(mDatas);
                }
            }
        }

        // Both branches apply enableLoadMore, so passing false with the last page turns off
        // pull-up.
        if (isRefresh) {
            mSwipeLayout.finishRefreshing();
            mSwipeLayout.setEnableLoadmore(enableLoadMore);
        } else {
            mSwipeLayout.finishLoadmore();
            mSwipeLayout.setEnableLoadmore(enableLoadMore);
        }

        if (isRefresh) {
            if (currentCount == 0) {
                mXStateController.showEmptyView();
            } else {
                mXStateController.showContentView();
            }
        } else {
            mXStateController.showContentView();
        }
    }

    public void onError(boolean isRefresh, String errorMessage) {
        // A refresh error shows the error view carrying the message, while a load-more error shows
        // a toast so the loaded rows stay visible.
        if (isRefresh) {
            mSwipeLayout.finishRefreshing();
            mXStateController.showErrorView(errorMessage, null);
        } else {
            showToast(errorMessage);
            mSwipeLayout.finishLoadmore();
        }
    }

    public abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    /**
     * Must call resetList(true, ...) or onError(true, ...) to finish the refresh gesture and leave
     * the loading state.
     */
    public abstract void requestRefresh();


    /**
     * Should finish with resetList(false, ...) or onError(false, ...) so the load-more gesture
     * ends.
     */
    public abstract void requestLoadMore();


    @Override
    public int getLayoutId() {
        return R.layout.common_list_view;
    }
}
