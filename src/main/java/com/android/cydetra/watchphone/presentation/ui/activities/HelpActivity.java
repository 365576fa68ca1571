/*
 * Shows a help page in a WebView with JavaScript on and the cache off, and keeps followed links
 * inside the view. The back key steps back through the page history before leaving, while the
 * toolbar navigation icon closes the screen at once.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.watchsdk.R;

public class HelpActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolbar();
        initViews();
        initData();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the WebView has history, back goes back a page and consumes the key by returning
        // true; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 网页回退，而不是直接退出
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化toolbar v7
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title leaves only the back icon visible in the toolbar.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv);
    }

    private void initData() {

    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        // 允许自动执行JS
        webSettings.setJavaScriptEnabled(true);

        // 设置了缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String url = "http://www.faq-help.example/faq/watch_faq.htm";

        //加载数据
        webView.loadUrl(url);

        // 链接在当前WebView中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // 响应js
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });

    }

}
