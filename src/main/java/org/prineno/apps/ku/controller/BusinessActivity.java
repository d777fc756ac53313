/*
 * Hosts a JavaScript-enabled WebView and registers itself in the global cache when created. Result
 * handlers elsewhere can then reach it and call a named page function with string arguments.
 */
package org.prineno.apps.ku.controller;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.Map;

import org.prineno.apps.ku.controller.commons.BasePrinenoActivity;
import org.prineno.apps.ku.core.PrineNoCache;

/**
 * 业务界面
 */
public class BusinessActivity extends BasePrinenoActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Overwrites any earlier instance in the cache, so callbacks go to the most recently
        // created screen.
        PrineNoCache.getInstance().mBusinessActivity = this;
    }

    public void thirdAuthorizationCallback(String backKey, String status, String statusDesc, String code, String info) {
        callPage(backKey, status, statusDesc, code, info);
    }

    public void wxPayCallback(String backKey, String status, String statusDesc) {
        callPage(backKey, status, statusDesc);
    }

    // 调用页面的回调函数，参数均为字符串
    private void callPage(String backKey, String... args) {
        // Each argument is wrapped in single quotes and joined with commas. For example, backKey
        // cb with 0 and 支付成功 loads javascript:cb('0','支付成功').
        webView.loadUrl("javascript:" + backKey + "('" + String.join("','", args) + "')");
    }

    @Override
    public void callActivity(Map map) {
    }
}
