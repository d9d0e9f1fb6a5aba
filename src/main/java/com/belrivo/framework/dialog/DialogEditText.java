/*
 * Shows a centered text-entry dialog whose texts are set through chained setters before show. The
 * constructor fixes single- or multi-line mode, and onCreate picks the matching layout, applies
 * each configured text that is non-empty and wires the buttons. OK hands non-empty input to the
 * listener, and both buttons dismiss. The setters only store fields that onCreate reads, and
 * onCreate runs once per instance, so calls made after the first show do not change the views.
 */
package com.belrivo.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivo.framework.R;
import com.belrivo.framework.utils.StringUtils;

public class DialogEditText extends Dialog {

    private EditCompleteListener listener;
    private Context mContext;
    private String mTitle;
    private String mEditHint;
    private String mLabel;
    private String mOkBtn;
    private String mCancelBtn;
    private String mDefaultVal;

    /**
     * Assigned in onCreate and read by the clear icon and OK button listeners.
     */
    EditText et_value;

    /**
     * Chooses the layout; only the single-line branch wires a clear icon.
     */
    boolean mMultiLines;

    public DialogEditText(Context context, boolean multiLines, EditCompleteListener callback) {
        super(context, R.style.LocatonDialogStyle);
        this.mContext = context;
        this.listener = callback;
        this.mMultiLines = multiLines;
    }


    /**
     * Each setter returns this so configuration can be chained, e.g. new DialogEditText(ctx,
     * false, cb).setTitle(t).setHint(h).show().
     */
    public DialogEditText setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DialogEditText setHint(String mEditHint) {
        this.mEditHint = mEditHint;
        return this;
    }

    public DialogEditText setLabel(String label) {
        this.mLabel = label;
        return this;
    }

    public DialogEditText setOkBtn(String okBtnStr) {
        this.mOkBtn = okBtnStr;
        return this;
    }

    public DialogEditText setCancelBtn(String cancelBtnStr) {
        this.mCancelBtn = cancelBtnStr;
        return this;
    }

    public DialogEditText setDefaultVal(String defaultVal) {
        this.mDefaultVal = defaultVal;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(mMultiLines){
            setContentView(R.layout.dialog_edit_multi_layout);
        }else{
            setContentView(R.layout.dialog_edit_layout);

            ImageView iv_clear = findViewById(R.id.iv_clear);
            iv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing empties the field but leaves the dialog open.
                    if(et_value !=null){
                        et_value.setText("");
                    }
                }
            });
        }

        TextView tvTitle = findViewById(R.id.tv_title);

        TextView tv_label = findViewById(R.id.tv_label);

        TextView btnOk = findViewById(R.id.alert_btn_ok);

        et_value = findViewById(R.id.et_value);

        TextView btnCancel = findViewById(R.id.alert_btn_cancel);

        // Texts left null or empty keep whatever the layout defines, except the label, which is
        // hidden instead.
        if (!StringUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }

        if (!StringUtils.isEmpty(mLabel)) {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(mLabel);
        }else{
            tv_label.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(mOkBtn)) {
            btnOk.setText(mOkBtn);
        }

        if (!StringUtils.isEmpty(mCancelBtn)) {
            btnCancel.setText(mCancelBtn);
        }

        // A default value is set as real text, not as a hint, so pressing OK without editing still
        // reports it.
        if (!StringUtils.isEmpty(mDefaultVal)) {
            et_value.setText(mDefaultVal);
        }

        if (!StringUtils.isEmpty(mEditHint)) {
            et_value.setHint(mEditHint);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = et_value.getText().toString();
                // Empty input closes the dialog without calling the listener; non-empty input also
                // overwrites mEditHint.
                if(!StringUtils.isEmpty(val)){
                    mEditHint = val;
                    if (listener != null) {
                        listener.callback(val);
                    }

                }
                dismiss();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initLayoutParams();
    }


    private void initLayoutParams() {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Center gravity and full opacity are set on top of the window attributes the dialog style
        // gives.
        attributes.gravity = Gravity.CENTER;
        attributes.alpha = 1f;
        this.getWindow().setAttributes(attributes);
    }

    /**
     * Receives the non-empty text when OK is pressed.
     */
    public interface EditCompleteListener {
        public void callback(String val);
    }
}
