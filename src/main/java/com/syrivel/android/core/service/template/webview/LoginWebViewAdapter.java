/*
 * Specialises WebViewAdapter for the login page. It adds a JavaScript bridge whose submit callback
 * starts the login flow, and a client that injects a script asset each time a page finishes
 * loading. The base constructor calls buildWebView, which in turn calls buildWebViewClient, so
 * both overrides run during construction and use only their parameters and a static constant. Link
 * clicks are still turned into Intents as in the base class.
 */
package com.syrivel.android.core.service.template.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivel.android.core.appdriver.items.TemplateIntentBuilder;
import com.syrivel.android.core.service.assets.FileService;
import com.syrivel.android.gui.async.ProgressAsyncActivity;
import com.syrivel.android.gui.html.HTMLFormBridge;

public class LoginWebViewAdapter extends WebViewAdapter {

    private static final String JS_SCRIPT_PATH = "js/loginTemplate.js";

    public LoginWebViewAdapter(Activity activity) {
        super(activity);
    }

    @Override
    WebView buildWebView(final Activity activity) {
        WebView webView = super.buildWebView(activity);

        //TODO refactor this (don't define this here)
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // These are captured here so the submit callback, which runs later, still has the
        // launching intent's extras and TARGET_PAGE value.
        final Bundle extras = activity.getIntent().getExtras();
        final String targetPageId = activity.getIntent().getStringExtra("TARGET_PAGE");
        HTMLFormBridge jsonFormBridge = buildHTMLFormBridge(activity, extras, targetPageId);
        // Page scripts reach the bridge under the name bridge.
        webView.addJavascriptInterface(jsonFormBridge, "bridge");
        return webView;
    }

    private HTMLFormBridge buildHTMLFormBridge(final Activity context, final Bundle extras, final String targetPageId) {
        return HTMLFormBridge.build(new HTMLFormBridge.JSONFormSubmitStrategy() {
            @Override
            public void submit(HTMLFormBridge form) {
                String login = form.extractHTMLAttributeValue("username");
                String password = form.extractHTMLAttributeValue("password");
                Intent intent = new Intent(context, ProgressAsyncActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE", ProgressAsyncActivity.ProgressType.LOGIN);
                intent.putExtra("BADGE", login);
                intent.putExtra("ZIP_CODE", password);
                intent.putExtra("TARGET_ID", targetPageId);
                // The extras are added after the login keys, so any original extra with the same
                // name, such as TARGET_ID, replaces the value set above.
                if (extras != null) {
                    intent.putExtras(extras);
                }
                // The login activity is finished before the progress activity starts, so it is not
                // left behind it.
                context.finish();
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected WebViewClient buildWebViewClient(final Activity activity) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = TemplateIntentBuilder.buildIntentFromUrl(activity, url);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String jsScript = FileService.assetFiletoString(view.getContext(), JS_SCRIPT_PATH);
                // The asset's text runs in the page by being loaded as a javascript: URL.
                view.loadUrl("javascript:" + jsScript);
            }
        };
    }

}
