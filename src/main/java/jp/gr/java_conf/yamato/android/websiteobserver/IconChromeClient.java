/*
 * Stores every favicon the WebView reports into the activity's iconBitmap field, replacing the
 * earlier one, so the field always holds the latest icon.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class IconChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    IconChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        activity.iconBitmap = icon;
    }
}
