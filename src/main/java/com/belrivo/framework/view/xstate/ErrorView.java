/*
 * Inflates the default error layout with an icon, message, tips line and retry button. Message and
 * tips accept text or a string resource and hide their line when the text is empty. The retry
 * button and tips can also be shown or hidden directly. Clicks registered through
 * setOnClickListener go to the retry button, not to the panel itself, which is how
 * CustomXStateController wires retry handling.
 */
package com.belrivo.framework.view.xstate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivo.framework.R;

public class ErrorView extends FrameLayout {
    private ImageView mIconView;
    private TextView mButtonView;
    private TextView mMessageView;
    private TextView mTipsView;

    public ErrorView(Context context) {
        super(context);
        initView(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ErrorView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Skips inflation in the layout editor, leaving all four child fields null.
        if (isInEditMode()) {
            return;
        }
        View view = View.inflate(context, R.layout.view_default_error, this);
        mIconView = view.findViewById(R.id.img_icon);
        mMessageView = view.findViewById(R.id.message);
        mButtonView = view.findViewById(R.id.retry_button);
        mTipsView = view.findViewById(R.id.tips);
    }

    public void setIconResource(int resId) {
        // The image is set before the check, so 0 also clears the drawable, unlike EmptyView,
        // which keeps the old one.
        mIconView.setImageResource(resId);
        if (resId != 0) {
            mIconView.setVisibility(VISIBLE);
        } else {
            mIconView.setVisibility(GONE);
        }
    }

    public void setTips(int resId) {
        // resId must name a string resource; getString throws Resources.NotFoundException
        // otherwise.
        setTips(getResources().getString(resId));
    }

    public void setTips(CharSequence text) {
        // Text is set first, so an empty value also blanks the old tips rather than leaving them
        // behind the hidden view.
        mTipsView.setText(text);
        if (TextUtils.isEmpty(text)) {
            mTipsView.setVisibility(View.GONE);
        }else{
            mTipsView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(int resId) {
        setMessage(getResources().getString(resId));
    }

    public void setMessage(CharSequence text) {
        mMessageView.setText(text);
        if (TextUtils.isEmpty(text)) {
            mMessageView.setVisibility(View.GONE);
        }else{
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    public void setTipTextColor(int color) {
        mTipsView.setTextColor(color);

    }

    public void setMessageTextColor(int color) {
        mMessageView.setTextColor(color);

    }

    public void showErrorRetryBtn(boolean showBtn){
        mButtonView.setVisibility(showBtn ? VISIBLE : GONE);
    }

    public void showTips(boolean visible){
        // Overrides the empty-text rule of setTips, so a hidden tips line can be shown again with
        // whatever text it last had.
        mTipsView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTipsOnClickListener(View.OnClickListener onClickListener){
        mTipsView.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // super is not called, so the panel itself never gets this listener, only the retry
        // button.
        mButtonView.setOnClickListener(l);
    }
}
