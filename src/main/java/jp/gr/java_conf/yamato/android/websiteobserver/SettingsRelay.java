/*
 * Callback that runs once a settings dialog reports ready. It sends the chosen settings to the
 * agent service for that id, then tells the service to start, then passes the event on to the
 * caller's callback. The flag bits of requiredData decide which extras are attached: 1 adds http,
 * 4 adds comparison and 8 adds status. For example, 5 sends http and comparison only.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.app.Activity;
import android.content.Intent;

import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

class SettingsRelay implements SiteSettings.SettingsCallback {

    final SiteSettings owner;
    final int requiredData;
    final Activity activity;
    final SiteSettings.SettingsCallback callback;

    SettingsRelay(SiteSettings owner, int requiredData, Activity activity, SiteSettings.SettingsCallback callback) {
        this.owner = owner;
        this.requiredData = requiredData;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSettingsReady(int id, SiteSettings settings) {
        Intent intent = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SETTINGS");
        if (NumberUtils.hasFlag(requiredData, 1)) {
            intent.putExtra("extra_http", settings.getHttp());
        }
        if (NumberUtils.hasFlag(requiredData, 4)) {
            intent.putExtra("extra_comparison", settings.getComparison());
        }
        if (NumberUtils.hasFlag(requiredData, 8)) {
            intent.putExtra("extra_status", settings.getStatus());
        }
        // The settings intent is issued before REQUEST_START, so the start request follows the
        // newly sent settings. Both intents go to the same id.
        ForegroundServiceManager.startAgentService(activity, id, intent);
        intent = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_START");
        ForegroundServiceManager.startAgentService(activity, id, intent);

        // The caller's callback may be null; in that case only the service requests are made.
        if (null != callback) {
            callback.onSettingsReady(id, settings);
        }
    }

}
