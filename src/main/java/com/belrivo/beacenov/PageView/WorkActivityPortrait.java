/*
 * Portrait work screen; its screen button sets isSwitch, finishes, then opens the landscape
 * activity.
 */
package com.belrivo.beacenov.PageView;

import com.galsanex.beacenov.R;

public class WorkActivityPortrait extends WorkActivityBase {

    @Override
    public void onScreenChange() {
        isSwitch = true;
        finishActivity();
        ActivityUtil.startWorkActivityLandscape(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_portrait;
    }
}
