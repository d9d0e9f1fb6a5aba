/*
 * Inflates the default empty-state layout and exposes its icon, message and tips for
 * CustomXStateController to fill. Each setter shows its child when given content and hides it
 * otherwise, so callers clear a line by passing 0, null or an empty string.
 */
package com.belrivo.framework.view.xstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivo.framework.R;

public class EmptyView extends LinearLayout {
    private ImageView mIconView;
    private TextView mMessageView;
    private TextView mTipsView;

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor nothing is inflated and the three child fields stay null, so the
        // setters only work on a running device.
        if (isInEditMode()) {
            return;
        }
        View view = View.inflate(context, R.layout.view_default_empty, this);
        mIconView = view.findViewById(R.id.img_icon);
        mMessageView = view.findViewById(R.id.message);
        mTipsView = view.findViewById(R.id.tips);
    }

    public void setIconResource(int resId) {
        // 0 means no icon: the view is hidden but keeps its old drawable.
        if (resId != 0) {
            mIconView.setImageResource(resId);
            mIconView.setVisibility(VISIBLE);
        } else {
            mIconView.setVisibility(GONE);
        }
    }

    public void setMessage(CharSequence text) {
        // An empty or null message hides the line without clearing its previous text.
        if (TextUtils.isEmpty(text)) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setText(text);
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes visibility only; the drawable from the last setIconResource stays, even after a call
     * with 0.
     */
    public void showIcon(boolean visible){
        if (visible) {
            mIconView.setVisibility(VISIBLE);
        } else {
            mIconView.setVisibility(GONE);
        }
    }

    public void setTips(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mTipsView.setVisibility(View.GONE);
        } else {
            mTipsView.setText(text);
            mTipsView.setVisibility(View.VISIBLE);
        }
    }

    public void setTipTextColor(int color){
        mTipsView.setTextColor(color);
    }

    public void setMessageTextColor(int color){
        mMessageView.setTextColor(color);
    }

}
