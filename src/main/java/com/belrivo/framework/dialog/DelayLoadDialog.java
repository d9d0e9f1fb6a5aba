/*
 * Shows a fixed-size centered loading dialog with an animated indicator and an optional tip.
 * show(tip) records the tip and shows the dialog. onCreate runs during the first show, sizes the
 * window and applies the stored tip. Once the views exist, show and dismiss also start and stop
 * the indicator animation.
 */
package com.belrivo.framework.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrivo.framework.R;
import com.belrivo.framework.utils.ScreenUtils;
import com.belrivo.framework.utils.StringUtils;
import com.wang.avi.AVLoadingIndicatorView;

public class DelayLoadDialog extends ProgressDialog {

    AVLoadingIndicatorView mLoadingView;
    String mLoadingText;

    public DelayLoadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delay_loading);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Both sides derive from the screen width: on a 1080-pixel-wide screen the window is 540
        // wide and 360 high.
        attributes.height = ScreenUtils.getScreenWidth() / 3;
        attributes.width = ScreenUtils.getScreenWidth() / 2;
        attributes.gravity = Gravity.CENTER;

        this.getWindow().setAttributes(attributes);

        mLoadingView = findViewById(R.id.avi_loading);

        TextView txtLoading = findViewById(R.id.tv_loading);
        // The text is applied here when the dialog is first created; show(tip) updates it later.
        if (!StringUtils.isEmpty(mLoadingText)) {
            txtLoading.setText(mLoadingText);
        }
    }

    /**
     * Stores the tip before show so that onCreate, which runs inside the first show, can pick it
     * up; once created, the view takes it directly.
     */
    public void show(String tip) {
        this.mLoadingText = tip;
        // mLoadingView is set only in onCreate, so a non-null value means the views exist and the
        // text can be set directly.
        if (mLoadingView != null && !StringUtils.isEmpty(tip)) {
            ((TextView) findViewById(R.id.tv_loading)).setText(tip);
        }
        show();
    }

    @Override
    public void show() {
        try {
            super.show();
            // Null before the first creation; super.show runs onCreate on first use, which assigns
            // the view, so even the first call finds it set.
            if(mLoadingView!=null){
                mLoadingView.smoothToShow();
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if(mLoadingView!=null){
                mLoadingView.smoothToHide();
            }
        } catch (Exception e) {

        }

    }


}
