/*
 * Opens a URL in a full-screen dialog holding a WebView with JavaScript enabled. http and https
 * navigation stays inside the WebView; links with any other scheme go to the system as an
 * ACTION_VIEW intent.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

    /** Opens the url full screen; back closes it. */
    public static void load(String url, final Activity activity) {
        // The dialog exists only as a local, with no reference kept elsewhere, so closing it is
        // left to the dialog's own back handling.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                // Other schemes (such as weixin://) belong to an app.
                try {
                    // If no app can handle the link, startActivity throws; the catch turns that
                    // into a toast. True is returned either way, so the WebView never tries to
                    // load the scheme itself.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showShort("未找到可以打开的应用");
                }
                return true;
            }
        });
        dialog.setContentView(webView);
        webView.loadUrl(url);
        dialog.show();
    }
}
