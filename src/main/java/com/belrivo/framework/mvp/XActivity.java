package com.belrivo.framework.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belrivo.framework.utils.KnifeKit;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.Unbinder;

/**
 * Root of all activities. onCreate sets the layout from getLayoutId when it is above 0, binds its
 * views and then calls initData. The presenter is created on the first getP call.
 */
public abstract class XActivity<P extends IPresent> extends RxAppCompatActivity implements IView<P> {

    protected Activity context;
    private P p;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            // The inflated root is the only child of the content frame, so its layout params are
            // FrameLayout's.
            ViewGroup content = findViewById(android.R.id.content);
            bindUI(content.getChildAt(0));
        }
        initData(savedInstanceState);
    }

    @Override
    public void bindUI(View rootView) {
        unbinder = KnifeKit.bind(this);
    }

    protected P getP() {
        if (p == null) {
            p = newP();
            if (p != null) {
                p.attachV(this);
            }
        }
        return p;
    }

    /**
     * Hook for the status bar setup; subclasses call it where they need it.
     */
    protected void initSystemBarTint() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.detachV();
        }
        p = null;
        KnifeKit.unbind(unbinder);
    }
}
