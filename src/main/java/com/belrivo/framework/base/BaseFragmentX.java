/*
 * Lazy fragment base that binds a content panel and a state controller from the common list
 * layout. It wires the controller's error and empty views to retry hooks. bindUI must run before
 * initData, since initData and the show methods all use mXStateController. Clicking either view
 * first switches to loading and then calls onErrorViewClick or onEmptyViewClick, where subclasses
 * reload.
 */
package com.belrivo.framework.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrivo.framework.R;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.view.xstate.CustomXStateController;

public abstract class BaseFragmentX<P extends IPresent> extends BaseFragment<P> {

    protected CustomXStateController mXStateController;
    protected LinearLayout mContentPanel;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Both ids come from getLayoutId's layout, and the casts fail if that layout holds other
        // view types.
        mContentPanel = (LinearLayout) $(R.id.contentPanel);
        mXStateController = (CustomXStateController) $(R.id.xStateController);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mXStateController.setErrorViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXStateController.showLoadingView();
                onErrorViewClick();
            }
        });

        mXStateController.setEmptyViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXStateController.showLoadingView();
                onEmptyViewClick();
            }
        });
    }

    /**
     * Empty by default; a subclass starts its reload here and must later call showContentView,
     * showEmptyView or showNetErrorView to leave the loading state.
     */
    protected void onErrorViewClick() {
    }

    protected void onEmptyViewClick() {
    }

    public void showLoadingView() {
        mXStateController.showLoadingView();
    }

    public void showEmptyView() {
        mXStateController.showEmptyView();
    }

    public void showContentView() {
        mXStateController.showContentView();
    }

    public void showNetErrorView() {
        mXStateController.showNetErrorView();
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as ListFragment, so the contentPanel and xStateController ids
        // resolve.
        return R.layout.common_list_view;
    }

}
