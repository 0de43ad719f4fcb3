/*
 * Shows a page in a WebView; the URL, an optional title and a reload flag come from the starting
 * intent's string extras. JavaScript is enabled, and an object named app lets the page call
 * selectDate, which opens CaldroidActivity for a result with request code 1. The page's own title
 * is put in the bar only when the passed title fails HelpUtils.isnotNull. onResume stores this
 * WebView in a static field of InitMainApplication, and onRestart reloads the page when isRefresh
 * is set.
 */
package com.dravevel.android.emergentpro;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belneza.ui.CaldroidActivity;
import com.dravevel.android.emergenttj.R;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 本地网页显示页面，由 Common.href2WebPage 打开
 */
public class WebActivity extends BaseActivity {
    private WebView wvContent;
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_web);
        final String title = getIntent().getStringExtra("title");
        // Only the exact string true turns reloading on; a boolean extra or any other text leaves
        // it off.
        isRefresh = "true".equals(getIntent().getStringExtra("isRefresh"));
        setBaseInfo(HelpUtils.isnotNull(title) ? title : "", true, "", null);

        wvContent = (WebView) findViewById(R.id.web_wv_content);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // 未传标题时使用网页自身的标题
                if (!HelpUtils.isnotNull(title)) {
                    setBaseInfo(pageTitle, true, "", null);
                }
            }
        });
        wvContent.addJavascriptInterface(new Object() {
            // 网页调用 window.app.selectDate() 打开日期区间选择
            @JavascriptInterface
            public void selectDate() {
                startActivityForResult(new Intent(WebActivity.this, CaldroidActivity.class), 1);
            }
        }, "app");
        wvContent.loadUrl(getIntent().getStringExtra("htmlUrl"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so the static field holds the WebView of whichever WebActivity came
        // to the front last.
        InitMainApplication.NOWWebView = wvContent;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isRefresh) {
            wvContent.reload();
        }
    }
}
