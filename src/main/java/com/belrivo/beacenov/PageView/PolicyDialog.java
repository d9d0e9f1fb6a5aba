/*
 * Shows a centred consent dialog with cancel and OK buttons and a footer link that opens the
 * privacy policy screen. alert is the only way to build it, because the constructor is private.
 * alert makes the dialog non-cancelable, so the back key and outside touches do nothing, and only
 * the two buttons close it. When the system creates it, onCreate inflates the layout and wires the
 * buttons. Each button first calls the listener, if there is one, and then dismisses the dialog.
 */
package com.belrivo.beacenov.PageView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsanex.beacenov.R;

public class PolicyDialog extends Dialog  {

    private Context mContext;
    /**
     * May be null. The button handlers check it before calling.
     */
    private PolicyDialogListener policyDialogListener;

    public static void alert(final Context context, final PolicyDialogListener policyDialogListener) {

        PolicyDialog dialog = new PolicyDialog(context, policyDialogListener) ;

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    private PolicyDialog(Context context, final PolicyDialogListener policyDialogListener) {
        // 加载样式文件
        super(context, R.style.AlertPopDialogStyle);
        mContext = context;

        this.policyDialogListener = policyDialogListener;
    }

    /**
      * 主要是初始化一些自定义显示风格
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after the no-title request above, which Android rejects once content is set.
        // It must also come before initLayoutParams, whose findViewById calls look up views in
        // this layout.
        setContentView(R.layout.dialog_policy);

         initLayoutParams();
     }

    private void initLayoutParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.CENTER; // 居中

        // An alpha of 1.0 makes the window fully opaque.
        params.alpha = 1.0f; // 透明度
        getWindow().setAttributes(params);

        // 按钮
        TextView btnCancel = findViewById(R.id.alert_btn_cancel);
        TextView btnOk = findViewById(R.id.alert_btn_ok);

        TextView tvFootPolicy = findViewById(R.id.alert_foot_policy);

        tvFootPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy screen without dismissing the dialog, so the user is asked
                // again on return.
                ActivityUtil.startPrivatePolicyActivity(getContext());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调函数
                if (policyDialogListener != null) {
                    policyDialogListener.onCancel();
                }
                dismiss();
             }
         });

         btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                // 回调函数
                 if (policyDialogListener != null) {
                    policyDialogListener.onConfirm();
                 }
                 dismiss();
             }
         });
     }

    /**
     * Only delegates to Dialog.show.
     */
    @Override
     public void show() {
         super.show();
     }

    public interface PolicyDialogListener {
         // 点击 确定 按钮后，回调该方法
         void onConfirm();
        // 点击 取消 按钮后，回调该方法
        void onCancel();
     }
}
