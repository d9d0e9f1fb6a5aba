package com.belrivo.framework.view.xstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows either its content (the children it was given, e.g. from XML) or one of
 * three state views: loading, empty and error. Each state has at most one view; registering
 * another replaces it.
 */
public class XStateController extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;

    public XStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XStateController loadingView(View view) {
        loadingView = replace(loadingView, view);
        return this;
    }

    public XStateController emptyView(View view) {
        emptyView = replace(emptyView, view);
        return this;
    }

    public XStateController errorView(View view) {
        errorView = replace(errorView, view);
        return this;
    }

    /**
     * The new state view is added hidden, above the content.
     */
    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Shows the given state view, or the content children when it is null, and hides the rest.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            boolean visible = stateView == null ? !isState : child == stateView;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
