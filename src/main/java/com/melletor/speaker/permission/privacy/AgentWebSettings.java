/*
 * Declares a WebSettings subtype getter and a method that takes a WebView and returns an
 * AgentWebSettings.
 */
package com.melletor.speaker.permission.privacy;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface AgentWebSettings<T extends WebSettings> {

     T getWebSettings();

     AgentWebSettings toSetting(WebView webView);

}
