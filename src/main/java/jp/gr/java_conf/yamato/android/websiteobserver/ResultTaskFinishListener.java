/*
 * When the site settings are ready, ignores both callback arguments, opens StatusActivity and
 * finishes the result activity so it leaves the back stack.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

class ResultTaskFinishListener implements SiteSettings.SettingsCallback {
    final ResultActivity activity;

    ResultTaskFinishListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsReady(int requestNum, SiteSettings reqSiteSettings) {
        activity.startActivity(new Intent(activity, StatusActivity.class));
        activity.finish();
    }
}
