/*
 * Places a loading indicator from the AVLoadingIndicatorView library in the default loading layout
 * and ties its animation to visibility. Whenever this view or an ancestor changes visibility, the
 * indicator is smoothly shown or hidden; on detach, any view animation on it is cleared.
 */
package com.belrivo.framework.view.xstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belrivo.framework.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingView extends FrameLayout {
    private AVLoadingIndicatorView mLoadingView;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        View view = View.inflate(context, R.layout.view_default_loading, this);
        mLoadingView = view.findViewById(R.id.avi_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The indicator field is null in the layout editor, and also if this callback arrives
        // before initView has assigned it during construction.
        if (mLoadingView != null) {
            // visibility belongs to changedView, which may be an ancestor: a parent turning
            // INVISIBLE or GONE hides the indicator even while this view's own flag is still
            // VISIBLE.
            if (visibility == VISIBLE) {
                mLoadingView.smoothToShow();
            } else {
                mLoadingView.smoothToHide();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoadingView != null) {
            // Clears any view animation set on the indicator once the loading view leaves the
            // window.
            mLoadingView.clearAnimation();
        }
    }
}
