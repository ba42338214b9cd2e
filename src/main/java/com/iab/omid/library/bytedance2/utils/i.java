/*
 * Forwards WebView message-listener work to WebViewMessaging: the two-argument a removes the
 * listener for scriptUrl on the given WebView, and the four-argument a adds one with the given
 * string set and callback.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

import unnamed.WebViewMessaging;

public class i {

    public void a(WebView webView, String scriptUrl) {
        WebViewMessaging.removeWebMessageListener(webView, scriptUrl);
    }

    public void a(WebView webView, String scriptUrl, Set<String> scriptSet, WebViewMessaging.WebMessageListener scriptInjectedCallback) {
        WebViewMessaging.addWebMessageListener(webView, scriptUrl, scriptSet, scriptInjectedCallback);
    }

}
