/*
 * Shows a JavaScript-enabled WebView splash page and fires background requests through RequestData
 * while it is on screen. After a 4000 ms delay it opens TabMainActivity and finishes itself.
 * onDestroy clears the Handler's pending callbacks.
 */
package com.dravevel.android.emergentpro.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergenttj.R;

import z.com.basic.PageHelper;

/**
 * app启动闪屏页面
 */
public class SplashActivity extends Activity {
    private WebView wvContent;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        doInit();
        // 缓存首页的栏目数据和首页数据
        RequestData.getIndexInfo(null, Constant.INDEXINFOURL);
        RequestData.getVedioCity(null);
        // These calls pass null where a callback would go, so they run only for their effect
        // inside RequestData; getTypes is called once for each type number from 1 to 5.
        RequestData.getCitys(this, null);
        RequestData.getTypes(this, 1, null);
        RequestData.getTypes(this, 2, null);
        RequestData.getTypes(this, 3, null);
        RequestData.getTypes(this, 4, null);
        RequestData.getTypes(this, 5, null);
        RequestData.getAllScenic(this);
    }

    /**
     * 进行页面初始化数据
     */
    private void doInit() {
        wvContent = (WebView) findViewById(R.id.wv_splash);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.requestFocus();
        wvContent.loadUrl(Constant.HTMLSPLASHURL);

        // 跳转页面,要放置在主线程中去
        handler = new Handler();
        // The Handler is built with no Looper argument inside onCreate, so it is bound to the main
        // thread and skipPage runs there.
        handler.postDelayed(new Runnable() {
            public void run() {
                skipPage();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early cancels the jump to the main tabs.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void skipPage() {
        // finish removes the splash from the back stack, so pressing Back in the tabs does not
        // return to it.
        PageHelper.startActivity(SplashActivity.this, new TabMainActivity());
        finish();
    }

}
