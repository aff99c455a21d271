/*
 * Shows a title bar over an embedded WebView that loads one page with JavaScript enabled. loadUrl
 * packs the url and title into an intent, and onCreate reads them back under the same keys. Back
 * navigation walks the page history before the screen closes. Each instance adds itself to
 * MyApplication.activitys in onCreate and removes itself in onDestroy.
 */
package com.tornenor.calendar.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tornenor.calendar.R;
import com.tornenor.calendar.app.MyApplication;

/**
 * 显示标题并加载网页
 */
public class ByWebViewActivity extends Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title;
    private WebView webview;

    /**
     * Starts this screen from any context; the "url" and "title" keys must match the ones onCreate
     * reads.
     */
    public static void loadUrl(Context context, String url, String title, int state) {
        Intent intent = new Intent(context, ByWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy.
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_web);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
        tv_back.setOnClickListener(this);
        tv_title.setText(getIntent().getStringExtra("title"));
        webview.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // The back key returns to the previous page while the WebView has history, and it closes
        // the screen only from the first page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activitys.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
