/*
 * Runs later on the activity's handler and opens a site's URL through StatusActivity.openUrl,
 * which it reaches via the owning receiver; a null request or a null URL makes it do nothing.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;

class UrlOpenRunnable implements Runnable {

    final ResponseDataReceiver owner;
    final IHttp http;

    UrlOpenRunnable(ResponseDataReceiver owner, IHttp ihttp) {

        this.owner = owner;
        this.http = ihttp;
    }

    @Override
    public void run() {

        if (http == null) return;

        String url = http.getURL();
        if (url == null) return;

        owner.activity.openUrl(url);
    }
}
