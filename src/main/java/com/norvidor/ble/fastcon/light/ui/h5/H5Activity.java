package com.norvidor.ble.fastcon.light.ui.h5;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ui.base.ETitleActivity;

/**
 * Web page screen: loads FLAG_URL (e.g. the terms pages bundled in assets) under the title
 * FLAG_TITLE. Links open in the same view; back goes back in the page history first.
 */
public class H5Activity extends ETitleActivity {
    public static final String FLAG_URL   = "FLAG_URL";
    public static final String FLAG_TITLE = "FLAG_TITLE";

    private WebView mWebView;
    private String  mUrl;
    private String  mTitle;

    @Override
    protected int provideLayout() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra(FLAG_URL);
        mTitle = getIntent().getStringExtra(FLAG_TITLE);
    }

    @Override
    protected void initView() {
        if (mTitle != null) {
            setTitle(mTitle);
        }
        mWebView = findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient());
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.back();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
