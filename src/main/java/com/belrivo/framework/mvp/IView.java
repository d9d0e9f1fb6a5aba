package com.belrivo.framework.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * View side of the MVP pair, implemented by XActivity and XLazyFragment.
 */
public interface IView<P> {

    int getLayoutId();

    void initData(Bundle savedInstanceState);

    P newP();

    void bindUI(View rootView);
}
