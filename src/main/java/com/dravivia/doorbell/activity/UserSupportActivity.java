package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dravivia.doorbell.R;

import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.PrefsUtil;

/** The me tab's support page: the server's web page of the user's support, signed in with the session. */
public class UserSupportActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_support);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppPaths.H5_BASE_URL + "user_support?token=" + PrefsUtil.getString(this, "session_id", ""));
    }
}
