/*
 * Shows the privacy policy as a remote web page inside the shared web layout with JavaScript on,
 * and tears the web view down when the screen is destroyed.
 */
package com.melletor.speaker.music.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.speaker.R;
import com.melletor.speaker.permission.privacy.DWebView;
import com.melletor.speaker.util.SystemUtils;

public class PrivacyActivity extends Activity {
    private DWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        SystemUtils.setStatusBarTextColor(this);
        this.webView = findViewById(R.id.WebView);
        ((TextView) findViewById(R.id.Web_Title)).setText("隐私政策");
        findViewById(R.id.backImg).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.backView).setOnClickListener(view -> {
            finish();
        });
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("https://manage.vendor.example/#/xieyi");
    }

    @Override
    protected void onDestroy() {
        if (this.webView != null) {
            // Blanking the content and clearing history, then detaching the view from its parent
            // before destroy, stops the page's work before the view is freed; nulling the field
            // keeps a second call from repeating it.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearHistory();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }
}
