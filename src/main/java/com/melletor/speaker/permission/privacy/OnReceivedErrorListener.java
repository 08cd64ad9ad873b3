/*
 * Callback that gets a WebView with an integer error code, a description and a failing URL.
 */
package com.melletor.speaker.permission.privacy;

import android.webkit.WebView;

public interface OnReceivedErrorListener {
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
