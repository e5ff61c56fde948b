package com.netease.g106;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every URL a WebView loads, so the page's side of the bridge can be read back in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    static final List<String> LOADED = new ArrayList<>();
    static boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        LOADED.add(url);
    }
}
