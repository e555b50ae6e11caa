/*
 * Runs once the site settings are done: opens the status screen, saves the activity's current
 * category set under key_job_categories, then finishes the activity.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Intent;

class JobFinishedListener implements SiteSettings.SettingsCallback {

  final WebViewActivity activity;

  JobFinishedListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSettingsReady(int selectedIndex, SiteSettings settings) {
    activity.startActivity(new Intent(activity, StatusActivity.class));
    activity.preferences.putStringSet("key_job_categories", activity.categories);
    activity.finish();
  }

}
