/*
 * Shows the user agreement as a remote web page in the shared web layout with JavaScript on, and
 * releases the web view when the screen is destroyed.
 */
package com.melletor.speaker.music.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletor.speaker.R;
import com.melletor.speaker.permission.privacy.DWebView;
import com.melletor.speaker.util.SystemUtils;

public class UserProtocolActivity extends Activity {
    private DWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        SystemUtils.setStatusBarTextColor(this);
        this.webView = findViewById(R.id.WebView);
        ((TextView) findViewById(R.id.Web_Title)).setText("用户协议");
        findViewById(R.id.backImg).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.backView).setOnClickListener(v -> finish());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("https://manage.vendor.example/#/userAgreement");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty page and clearing history, then removing the view from its parent
            // before destroy, stops the page before the view is freed; nulling the field makes the
            // guard skip any repeat.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearHistory();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }
}
