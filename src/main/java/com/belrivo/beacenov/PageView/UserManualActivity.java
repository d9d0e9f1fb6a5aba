package com.belrivo.beacenov.PageView;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.belrivo.beacenov.util.PageName;
import com.belrivo.framework.base.ToolbarActivity;
import com.belrivo.framework.mvp.IPresent;
import com.galsanex.beacenov.R;

public class UserManualActivity extends ToolbarActivity {

    private static final String TAG = UserManualActivity.class.getName();

    /**
     * Set by UserManualActivity_ViewBinding, so it is null before binding and after unbind.
     */
    @BindView(R.id.webview_content)
    WebView webview_content;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitle(R.string.menu_useTheHelp);

        WebSettings webSettings = webview_content.getSettings();
        webSettings.setBuiltInZoomControls(false);

        // Reads the default agent first so the suffix is added to it rather than replacing it.
        String userAgent = webSettings.getUserAgentString();
        webSettings = webview_content.getSettings();
        webSettings.setUserAgentString(userAgent + "+wmyd");

        webSettings = webview_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The asset name comes from a string resource, so it can differ with resource qualifiers
        // such as locale.
        String readmeFileName = getString(R.string.readme);
        webview_content.loadUrl("file:///android_asset/" + readmeFileName);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public String getPageName() {
        return PageName.USER_HELP_PAGE.getValue();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_manual;
    }

    @Override
    public IPresent newP() {
        return null;
    }
}
