/*
 * Shows a centered modal alert with an optional title, message, cancel button and check row, and
 * it is built only through the static alert methods. Each alert call builds the dialog with its
 * texts, an opaque param and a listener. It then makes the dialog non-cancelable, so neither back
 * nor an outside tap closes it, and shows it. onCreate binds the layout in initLayoutParams.
 * Either button reports to the listener with the same param and then dismisses, and confirm also
 * passes the check state that setCheckBox keeps in mIsChecked.
 */
package com.belrivo.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivo.framework.R;
import com.belrivo.framework.utils.StringUtils;

public class AlertPopDialog extends Dialog{

    private String mCancelBtnStr, mConfirmBtnStr, mTitle,mMessage,mRatioButtonText;
    private OnAlertDialogListener onAlertDialogListener;
    private Context mContext;
    private boolean mIsChecked;
    /**
     * Opaque value handed back unchanged to both listener callbacks, so the caller can tell which
     * alert answered.
     */
    private Object mParam;

    /**
     * Variant without the check row: null as ratioButtonText keeps the row hidden, and confirm
     * then reports false.
     */
    public static void alert(Context context, String title, String message, Object param, String confrimBtn,String cancelBtn, OnAlertDialogListener callback) {
        AlertPopDialog dialog = new AlertPopDialog(context,title,message,param,confrimBtn,cancelBtn,null,false, callback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * When ratioButtonText is non-empty the check row is shown, starting at isChecked.
     */
    public static void alert(Context context, String title, String message, Object param,String confrimBtn,String cancelBtn,String ratioButtonText,boolean isChecked, OnAlertDialogListener callback) {
        AlertPopDialog dialog = new AlertPopDialog(context,title,message,param,confrimBtn,cancelBtn,ratioButtonText,isChecked,callback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private AlertPopDialog(Context context, String title, String message, Object param,String confrimBtn,String cancelBtn,String ratioButtonText,boolean isChecked, OnAlertDialogListener callback) {
        super(context, R.style.AlertPopDialogStyle);
        mContext = context;
        onAlertDialogListener = callback;
        mConfirmBtnStr = confrimBtn;
        mCancelBtnStr = cancelBtn;
        mTitle = title;
        mMessage=message;
        mRatioButtonText = ratioButtonText;
        mIsChecked = isChecked;
        mParam = param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content; the layout
        // carries its own title view instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_layout);
        initLayoutParams();
    }

    private void initLayoutParams() {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.alpha = 1f;
        this.getWindow().setAttributes(attributes);

        TextView cancel = findViewById(R.id.alert_btn_cancel);
        TextView confirm = findViewById(R.id.alert_btn_ok);
        TextView title = findViewById(R.id.alert_title);
        TextView mTvMessage = findViewById(R.id.alert_message);
        TextView tvRbText = findViewById(R.id.tv_rbText);
        LinearLayout llSelection = findViewById(R.id.lay_selection);
        ImageView imgCheck = findViewById(R.id.iv_check_icon);
        // The check row exists only with a label; tapping the icon flips mIsChecked through
        // setCheckBox, so confirm reports whatever state the user left.
        if(!StringUtils.isEmpty(mRatioButtonText)){
            llSelection.setVisibility(View.VISIBLE);
            tvRbText.setText(mRatioButtonText);
            setCheckBox(mIsChecked);
            imgCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckBox(!mIsChecked);
                }
            });
        }else{
            llSelection.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(mCancelBtnStr)){
            cancel.setText(mCancelBtnStr);
        }
        // Only null hides the cancel button; an empty string leaves it visible with the layout's
        // own text, because the text above is replaced only when non-empty.
        if(mCancelBtnStr==null){
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with none, the button still closes the dialog.
                if(onAlertDialogListener != null){
                    onAlertDialogListener.onCancel(mParam);
                }
                dismiss();
            }
        });
        if(!StringUtils.isEmpty(mConfirmBtnStr)){
            confirm.setText(mConfirmBtnStr);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onAlertDialogListener != null){
                    // mIsChecked is read at click time, so a toggle made just before confirm is
                    // included.
                    onAlertDialogListener.onConfirm(mParam,mIsChecked);
                }
                dismiss();
            }
        });
        // An empty or null title collapses the title view, so no blank gap remains.
        if(!StringUtils.isEmpty(mTitle)){
            title.setText(mTitle);
            title.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
        }

        TextView message = findViewById(R.id.alert_message);
        if(!StringUtils.isEmpty(this.mMessage)){
            message.setVisibility(View.VISIBLE);
            message.setText(mMessage);
        }else{
            mTvMessage.setVisibility(View.GONE);
        }
    }

    // 设置checkbox
    private void setCheckBox(boolean isChecked) {
        // The view is looked up on each call, and the state is written to mIsChecked together with
        // the icon swap so the field and the drawable never disagree; e.g. true shows the selected
        // drawable and a later confirm reports true.
        ImageView mCbImageView = findViewById(R.id.iv_check_icon);
        mIsChecked = isChecked;
        if (isChecked) {
            mCbImageView.setImageResource(R.drawable.button_check_selected);
        } else {
            mCbImageView.setImageResource(R.drawable.button_check_default);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Callbacks fired from the button clicks just before the dialog dismisses; param is the value
     * given to alert.
     */
    public interface OnAlertDialogListener {

        public void onConfirm(Object param,boolean isCheck);

        public void onCancel(Object param);
    }
}
