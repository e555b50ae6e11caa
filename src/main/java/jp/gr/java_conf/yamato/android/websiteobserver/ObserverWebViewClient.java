/*
 * Shows and hides the activity's progress bar as pages start and finish loading, and keeps the
 * WebView on the activity's current url.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ObserverWebViewClient extends WebViewClient {

    final WebViewActivity activity;

    ObserverWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels the navigation. A link to any address other than activity.url, or
        // a null url, is therefore not loaded, and only a navigation to that exact string goes
        // ahead.
        return null == url || !url.equals(activity.url);
    }

}
