/*
 * Base lazy fragment that reapplies status bar settings to the host activity on every lazy start
 * and lazy resume. It also offers toast helpers and a getPageName hook that returns null by
 * default.
 */
package com.belrivo.framework.base;

import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.mvp.XLazyFragment;
import com.belrivo.framework.utils.StatusBarUtil;
import com.belrivo.framework.utils.ToastUtils;

public abstract class BaseFragment<P extends IPresent> extends XLazyFragment<P> {

    @Override
    public void onStartLazy() {
        super.onStartLazy();
        initSystemBarTint();
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        initSystemBarTint();
        getPageName();
    }


    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
        getPageName();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        ToastUtils.show(context, text);
    }

    public void showToastLong(int resId) {
        showToastLong(getString(resId));
    }


    public void showToastLong(String text) {
        ToastUtils.showLong(context, text);
    }

    protected void initSystemBarTint() {
        // Runs against getActivity, which must be non-null here; null is passed as the view, and
        // then the status bar mode is set to true.
        StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);
        StatusBarUtil.setStatusBarMode(getActivity(), true);
    }


    public String getPageName() {
        return null;
    }
}
