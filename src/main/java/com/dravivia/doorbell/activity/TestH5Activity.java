/*
 * Opens a test H5 page in a WebView, appending the session token, language code, app version and
 * app name to AppPaths.h5TestUrl. JavaScript and DOM storage are on, while file-URL access to
 * other origins is off. Pages may open windows, and each one is handed a new WebView through the
 * transport message. The view is held in a static field; onDestroy clears that field only if it
 * still points to this activity's view, and then destroys the view.
 */
package com.dravivia.doorbell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;

import app.base.AppPaths;
import app.base.Logger;
import app.base.PrefsUtil;
import app.base.WifiUtils;

public class TestH5Activity extends Activity {

    public static WebView webView;
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        // enable javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onCreateWindow(WebView view,boolean isDialog,boolean isUserGesture,Message resultMsg) {
                final WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                //发送消息给newWebView的handler，完成页面加载
                resultMsg.sendToTarget();
                return true;
            }

        });
        String url = AppPaths.h5TestUrl;
        String token = PrefsUtil.getString(this,"session_id","");
        // The parameters are appended directly, so h5TestUrl has to end with "?" or "&", giving
        // for example ...?token=abc&lang=en&version=...&app_name=....
        url+="token="+token+"&lang="+ WifiUtils.getLanguageCode()+"&version=" + DoorbellApplication.appVersion+ "&app_name=" + DoorbellApplication.appName;
        Logger.debug("nice","url: "+AppPaths.h5TestUrl);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        webView = findViewById(R.id.test_web);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        WebView ownWebView = findViewById(R.id.test_web);
        // A newer instance may have replaced the static reference, so it is cleared only when it
        // still refers to this activity's view.
        if (webView == ownWebView) {
            webView = null;
        }
        if (ownWebView != null) {
            ownWebView.destroy();
        }
        super.onDestroy();
    }
}
