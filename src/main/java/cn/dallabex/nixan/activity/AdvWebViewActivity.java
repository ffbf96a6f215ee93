/*
 * Loads one URL in a WebView with JavaScript on, and keeps link navigation inside it through a
 * plain WebViewClient. Back steps through the page history first, and both back and the header
 * exit end in leave().
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.util.MyStatusBar;

/**
 * Shows the page at the "url" extra. With "type" 1 it was opened from the splash, which is gone,
 * so leaving it goes on to the main screen.
 */
public class AdvWebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_web_view);
        MyStatusBar.setStatusBar(this, getColor(R.color.white));
        webView = findViewById(R.id.adv_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a followed link would be handed to an outside app instead of
        // loading in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            leave();
        }
    }

    private void leave() {
        // The type defaults to 0 when absent, so only a launch with type 1 starts MainActivity
        // before closing.
        if (getIntent().getIntExtra("type", 0) == 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
