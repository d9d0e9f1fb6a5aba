/*
 * Landscape work screen; its screen button sets isSwitch, finishes, then opens the portrait
 * activity.
 */
package com.belrivo.beacenov.PageView;

import com.galsanex.beacenov.R;

public class WorkActivityLandscape extends WorkActivityBase {

    @Override
    public void onScreenChange() {
       isSwitch = true;
       finishActivity();
       ActivityUtil.startWorkActivityPortrait(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_landscape;
    }
}
