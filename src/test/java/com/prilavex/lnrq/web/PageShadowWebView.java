package com.prilavex.lnrq.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** WebView as the page sees it: keeps every URL loaded (bridge messages to the page included); when the test says the page has finished, it has fully loaded (progress 100). */
@Implements(WebView.class)
public class PageShadowWebView extends ShadowWebView {
    public final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    @Implementation
    protected int getProgress() {
        return 100;
    }
}
