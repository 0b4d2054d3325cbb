/*
 * Loads the address passed in the url string extra into a WebView, with file access turned off.
 */
package com.alrefen.coloryourcall.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrefen.coloryourcall.R;

public class WebviewActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        webView.getSettings().setAllowFileAccess(false);

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
