/*
 * Owns one WebView, configured once in the constructor, into which HTML is loaded. buildWebView
 * sets the encoding, a full-size layout, the background and JavaScript, then installs the client
 * from buildWebViewClient. Subclasses override both methods, and because the constructor calls
 * them, those overrides cannot rely on their own instance fields.
 */
package com.syrivel.android.core.service.template.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.TemplateIntentBuilder;

/**
 * Injects content in the webview.
 */
public class WebViewAdapter {

    private final WebView webView;

    public WebViewAdapter(Activity activity) {
        this.webView = buildWebView(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    WebView buildWebView(final Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        webView.setBackgroundColor(activity.getResources().getColor(R.color.template_background_color));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(buildWebViewClient(activity));
        return webView;
    }

    WebViewClient buildWebViewClient(final Activity activity) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = TemplateIntentBuilder.buildIntentFromUrl(activity, url);
                activity.startActivity(intent);
                // Returning true stops the WebView from loading the URL itself, so every
                // navigation becomes an Intent from TemplateIntentBuilder.
                return true;
            }
        };
    }

    public void injectContent(String htmlContent) {
        // The asset base URL lets relative links and resources in the HTML resolve against the
        // app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
    }

    public WebView getWebView() {
        return webView;
    }


}
