/*
 * Lets a screen switch between its content and loading, empty or error views built from this
 * package's view classes. After inflation it installs a LoadingView, EmptyView and ErrorView with
 * default icons and texts. Each show method fills in the icon, message and tips of the matching
 * view, then asks the base class to display that state. The typed getters cast whatever the base
 * class returns, so they depend on that install having run.
 */
package com.belrivo.framework.view.xstate;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.belrivo.framework.R;

/**
 * 自定义的界面控制器
 */
public class CustomXStateController extends XStateController {

    public CustomXStateController(Context context) {
        this(context, null);
    }

    public CustomXStateController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomXStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the controller is inflated from XML; a controller built
        // in code must call initXStateController itself before any getter or show method relies on
        // these views.
        initXStateController();
    }

    public void initXStateController() {
        Context context = getContext();

        // 配置加载中界面
        loadingView(new LoadingView(context));

        // 配置空数据界面
        emptyView(new EmptyView(context));
        // A null tips string makes EmptyView.setTips hide the tips line, so the default empty
        // state shows only an icon and a message.
        setEmptyView(R.drawable.ic_no_data_default, context.getString(R.string.empty_data_tips), null);

        // 配置错误界面
        errorView(new ErrorView(context));
        setErrorView(R.drawable.ic_no_net_default, context.getString(R.string.net_failure),
                context.getString(R.string.net_check_tips));
    }


    @Override
    public LoadingView getLoadingView() {
        // The cast holds only while the LoadingView installed in initXStateController is in place;
        // a view of any other type throws ClassCastException here.
        return (LoadingView) super.getLoadingView();
    }

    @Override
    public EmptyView getEmptyView() {
        return (EmptyView) super.getEmptyView();
    }

    @Override
    public ErrorView getErrorView() {
        return (ErrorView) super.getErrorView();
    }

    public void showEmptyView() {
        super.showEmpty();
    }

    public void showContentView() {
        super.showContent();
    }

    public void showLoadingView() {
        super.showLoading();
    }

    /**
     * Updates the installed empty view without switching state, and returns it so callers can
     * chain more changes; a resId of 0 hides the icon, and an empty message or tips hides that
     * line.
     */
    public EmptyView setEmptyView(int resId, String message, String tips) {
        EmptyView emptyView = getEmptyView();
        emptyView.setIconResource(resId);
        emptyView.setMessage(message);
        emptyView.setTips(tips);
        return emptyView;
    }

    /**
     * Only the message changes; the icon and tips keep what an earlier call, or the defaults from
     * initXStateController, set.
     */
    public void showEmptyView(String message) {
        EmptyView emptyView = getEmptyView();
        emptyView.setMessage(message);
        super.showEmpty();
    }

    public void showEmptyView(int resId, String message) {
        EmptyView emptyView = getEmptyView();
        emptyView.setIconResource(resId);
        emptyView.setMessage(message);
        super.showEmpty();
    }

    public void showEmptyView(int resId, String message, String tips) {
        setEmptyView(resId, message, tips);
        super.showEmpty();
    }

    public ErrorView setErrorView(int resId, String message, String tips) {
        ErrorView errorView = getErrorView();
        errorView.setIconResource(resId);
        errorView.setMessage(message);
        errorView.setTips(tips);
        return errorView;
    }

    public void showErrorView(String message) {
        ErrorView errorView = getErrorView();
        errorView.setMessage(message);
        super.showError();
    }

    public void showErrorView(int resId, String message) {
        ErrorView errorView = getErrorView();
        errorView.setIconResource(resId);
        errorView.setMessage(message);
        super.showError();
    }

    public void showErrorView(String message, String tips) {
        ErrorView errorView = getErrorView();
        errorView.setMessage(message);
        errorView.setTips(tips);
        super.showError();
    }

    public void showErrorView(int resId, String message, String tips) {
        setErrorView(resId, message, tips);
        super.showError();
    }

    public void showNetErrorView() {
        // Resets the error view to the network defaults and turns the tips text into a link to the
        // system Wi‑Fi settings; nothing here removes that listener, so the tips stay clickable
        // after later showErrorView calls.
        setErrorView(R.drawable.ic_no_net_default, getResources().getString(R.string.net_failure), getResources().getString(R.string.net_check_tips)).setTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWiFiSettings(getContext());
            }
        });
        super.showError();
    }

    public void showErrorRetryBtn(boolean show) {
        getErrorView().showErrorRetryBtn(show);
    }

    public void setErrorViewOnClickListener(View.OnClickListener onClickListener) {
        // ErrorView routes setOnClickListener to its retry button, so this listener fires only
        // from that button, which showErrorRetryBtn can hide.
        this.getErrorView().setOnClickListener(onClickListener);
    }

    public void setEmptyViewOnClickListener(View.OnClickListener onClickListener) {
        // EmptyView keeps the standard setOnClickListener, so here the whole empty view becomes
        // clickable.
        this.getEmptyView().setOnClickListener(onClickListener);
    }

    /**
     * 启动设置界面
     *
     * @param context 上下文
     * @return true,启动成功；false ,启动失败
     */
    public boolean startWiFiSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // The new-task flag lets this start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
