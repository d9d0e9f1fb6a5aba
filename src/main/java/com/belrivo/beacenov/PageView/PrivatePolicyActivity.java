/*
 * Displays the privacy policy page bundled in the app's assets inside a WebView, reusing the user
 * manual's layout and having no presenter. The asset's file name comes from a string resource, so
 * the file can be chosen per resource configuration.
 */
package com.belrivo.beacenov.PageView;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.belrivo.beacenov.util.PageName;
import com.belrivo.framework.base.ToolbarActivity;
import com.belrivo.framework.mvp.IPresent;
import com.galsanex.beacenov.R;

/**
 * Shows the privacy policy from the asset named by R.string.policy, as UserManualActivity shows
 * its manual.
 */
public class PrivatePolicyActivity extends ToolbarActivity {

    @BindView(R.id.webview_content)
    WebView webview_content;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitle(R.string.menu_privce);

        String policyFileName = getString(R.string.policy);
        webview_content.loadUrl("file:///android_asset/" + policyFileName);
    }

    @Override
    public String getPageName() {
        return PageName.PRIVATE_POLICY_PAGE.getValue();
    }

    @Override
    public int getContentLayoutId() {
        // This shared layout must contain R.id.webview_content, because the generated binding
        // requires that view and throws if it is missing.
        return R.layout.activity_user_manual;
    }

    @Override
    public IPresent newP() {
        // Returning null means this screen runs without a presenter.
        return null;
    }
}
