/*
 * Toolbar activity that shows a paged vertical list with pull-to-refresh, load-more and loading,
 * empty and error states. ToolbarActivity.initData inflates common_list_view and calls
 * bindBarUIView, which finds the views and calls initView. initData here then attaches the
 * subclass adapter, wires refresh, load-more and retry clicks to requestRefresh or
 * requestLoadMore, and calls initExc for the first load. Subclasses report data through resetList
 * and failures through onError; both close the pending gesture and pick the state view.
 */
package com.belrivo.framework.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrivo.framework.R;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.view.refresh.CustomTwinklingRefreshLayout;
import com.belrivo.framework.view.xstate.CustomXStateController;

import java.util.List;

public abstract class ListActivity<T, P extends IPresent> extends ToolbarActivity<P> {

    protected RecyclerView mRecyclerView;
    protected CustomTwinklingRefreshLayout mSwipeLayout;
    protected CustomXStateController mXStateController;
    protected BaseQuickAdapter<T, BaseViewHolder> mInfoAdapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.common_list_view;
    }

    @Override
    public void bindBarUIView(View rootView) {
        // super binds ButterKnife to the inflated content before these lookups.
        super.bindBarUIView(rootView);
        mXStateController = findViewById(R.id.xStateController);
        mSwipeLayout = findViewById(R.id.swipeLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Runs before initData, so the adapter is not set yet at this point.
        initView();
    }

    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must follow super.initData, which inflates the layout and fills mRecyclerView through
        // bindBarUIView.
        mInfoAdapter = getBaseAdapter();
        mRecyclerView.setAdapter(mInfoAdapter);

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

        initExc();
    }

    /**
     * Default first load, which shows loading and then refreshes; override it to change the first
     * request.
     */
    public void initExc(){
        mXStateController.showLoadingView();
        requestRefresh();
    }

    /**
     * isRefresh true replaces the data and false appends it, with null data counting as zero
     * items. For example, a refresh with 20 items followed by a load-more with 0 keeps the 20 rows
     * and shows content, and passing enableLoadMore false stops further pull-up.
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

        if (isRefresh) {
            mSwipeLayout.finishRefreshing();
            mSwipeLayout.setEnableLoadmore(enableLoadMore);
        } else {
            mSwipeLayout.finishLoadmore();
            mSwipeLayout.setEnableLoadmore(enableLoadMore);
        }

        if (isRefresh) {
            if (currentCount == 0) {
                // Only a refresh with zero items can reach the empty view.
                mXStateController.showEmptyView();
            } else {
                mXStateController.showContentView();
            }
        } else {
            mXStateController.showContentView();
        }
    }

    public void onError(boolean isRefresh, String errorMessage) {
        // A failed refresh replaces the list with the error view, whose click retries; a failed
        // load-more keeps the rows and only shows a toast.
        if (isRefresh) {
            mSwipeLayout.finishRefreshing();
            mXStateController.showErrorView(errorMessage, null);
        } else {
            showToast(errorMessage);
            mSwipeLayout.finishLoadmore();
        }
    }

    public int getDataCount(){
        // Counts the items held by the adapter, or 0 before initData assigns it.
        return mInfoAdapter==null?0:mInfoAdapter.getData().size();
    }


    public abstract BaseQuickAdapter<T, BaseViewHolder> getBaseAdapter();

    /**
     * Must end in resetList(true, ...) or onError(true, ...) so the refresh indicator stops.
     */
    public abstract void requestRefresh();


    public abstract void requestLoadMore();


}
