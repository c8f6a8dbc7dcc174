package com.valdaria.weme.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes the page loads of a WebView through shouldOverrideUrlLoading, which subclasses override.
 */
public class WebViewContainer
{
    public WebViewContainer(Activity activity, WebView webView)
    {
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return WebViewContainer.this.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Returns true when the page must not load. By default every page loads.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return false;
    }
}
