/*
 * On creation, the activity loads the agreement page from the app's packaged assets into the
 * layout's WebView.
 */
package com.peldaren.guide;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user agreement, shipped with the app.
 */
public class WebViewActivity extends BaseActivity {

    public static final String AGREEMENT_URL = "file:///android_asset/agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((WebView) findViewById(R.id.webview)).loadUrl(AGREEMENT_URL);
    }
}
