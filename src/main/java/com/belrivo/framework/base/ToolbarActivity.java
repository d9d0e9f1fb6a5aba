/*
 * Activity base that places each screen inside a shared toolbar layout. initData sets
 * activity_toolbar as the content and makes the toolbar the support action bar with the up arrow
 * on. It then inflates the subclass's getContentLayoutId into contentPanel and binds ButterKnife
 * views to it. Titles go into a custom TextView instead of the action bar title, and
 * onTitleChanged keeps that view in sync. The navigation button calls onBackPressed or finishes
 * the activity, depending on navigationOnBackPressed.
 */
package com.belrivo.framework.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belrivo.framework.R;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.utils.KnifeKit;

public abstract class ToolbarActivity<P extends IPresent> extends BaseActivity<P> {

    protected LinearLayout mRootLayout;
    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    protected View mLineView;

    protected FrameLayout mContentPanel;
    private Unbinder unbinder;

    public abstract int getContentLayoutId();

    @Override
    public final int getLayoutId() {
        // Fixed at 0 and final; subclasses supply their layout through getContentLayoutId instead.
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Until this point the view fields are null, so setNavigationCropTitle and
        // setNavigationFullTitle do nothing when called earlier.
        setContentView(R.layout.activity_toolbar);
        mRootLayout = findViewById(R.id.root_ll);
        mToolbar = findViewById(R.id.toolbar);
        mLineView = findViewById(R.id.line_view);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mContentPanel = findViewById(R.id.contentPanel);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            // The built-in title is cleared and hidden so only mToolbarTitle shows text.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setNavigationCropTitle(getTitle());

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true goes through onBackPressed so normal back handling runs; the default false
                // finishes directly, with the exit transition on API 21 and up.
                if (navigationOnBackPressed()) {
                    onBackPressed();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                }
            }
        });

        int rootLayoutId = getContentLayoutId();
        // Ids of 0 or less skip both inflation and bindBarUIView, leaving mContentPanel empty and
        // unbinder null.
        if (rootLayoutId > 0) {
            // With attachToRoot true, the views are added to mContentPanel and inflate returns
            // mContentPanel itself, which then goes to bindBarUIView.
            View rootView = LayoutInflater.from(this).inflate(rootLayoutId, mContentPanel, true);
            bindBarUIView(rootView);
        }

    }

    /**
     * 绑定视图
     */
    public void bindBarUIView(View rootView) {
        // The Unbinder is kept so onDestroy can release the bindings.
        unbinder = KnifeKit.bind(this, rootView);
    }

    /**
     * 返回键点击事件管理
     *
     * @return 返回值为 true 则 onBackPressed
     */
    protected boolean navigationOnBackPressed() {
        return false;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        setNavigationCropTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
        }
    }

    /**
     * title超过16位时截取前15位并加省略号
     *
     * @param titleId
     */
    public void setNavigationCropTitle(int titleId) {
        setNavigationCropTitle(getString(titleId));
    }

    /**
     * title超过16位时截取前15位并加省略号
     *
     * @param title
     */
    public void setNavigationCropTitle(CharSequence title) {
        if (mToolbarTitle != null) {
            CharSequence crop = title;
            // Titles longer than 16 characters become the first 15 plus "...": a 20-character
            // title shows as 18 characters, while a 16-character title stays whole.
            if (title != null && title.length() > 16) {
                crop = title.toString().substring(0, 15) + "...";
            }
            mToolbarTitle.setText(crop);
            // An empty or null title hides the view instead of leaving a blank gap.
            if (!TextUtils.isEmpty(crop)) {
                mToolbarTitle.setVisibility(View.VISIBLE);
            } else {
                mToolbarTitle.setVisibility(View.GONE);
            }
        }
    }

    public void setNavigationFullTitle(int titleId) {
        setNavigationFullTitle(getString(titleId));
    }

    public void setNavigationFullTitle(CharSequence title) {
        if (mToolbarTitle != null) {
            // Unlike the crop variant, an empty title keeps the old text and only hides the view.
            if (!TextUtils.isEmpty(title)) {
                mToolbarTitle.setText(title);
                mToolbarTitle.setVisibility(View.VISIBLE);
            } else {
                mToolbarTitle.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置 title 颜色
     *
     * @param color color
     */
    public void setNavigationTitleColor(int color) {
        // Has no null check, so it must be called after initData.
        mToolbarTitle.setTextColor(color);
    }

    /**
     * 设置 toolbar icon
     *
     * @param resId drawable
     */
    public void setNavigationIcon(int resId) {
        mToolbar.setNavigationIcon(resId);
    }

    protected void setNavigationOnClickListener(int resId, View.OnClickListener listener) {
        this.setNavigationIcon(resId);
        mToolbar.setNavigationOnClickListener(listener);
    }

    protected void setNavigationOnClickListener(View.OnClickListener listener) {
        // Replaces the listener set in initData, so navigationOnBackPressed no longer applies.
        mToolbar.setNavigationOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already unregistered from the event bus.
        KnifeKit.unbind(unbinder);
    }

}
