/*
 * Receives status broadcasts for the web view activity and collects the ids of usable jobs. An
 * intent counts only with an extra_status, an extra_id of 0 or more and a status whose state is 0;
 * a missing status object is replaced with an empty one first. Each accepted id goes into
 * selectedIds.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

class StatusReceiver extends BroadcastReceiver {

  final WebViewActivity activity;

  StatusReceiver(WebViewActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ObserverUtils.logEvent("WebViewActivity", "onReceive-responseStatusReceiver");

    if ((intent == null) || (! intent.hasExtra("extra_status"))) {
      return;
    }
    IStatus result = (IStatus) intent.getSerializableExtra("extra_status");
    if (result == null) {
      result = Serializations.createEmptyE2Status();
    }
    int jobId = intent.getIntExtra("extra_id", -1);
    if ((jobId < 0) || (result.getState() != 0)) {
      return;
    }

    activity.selectedIds.add(jobId);
    // The flag keeps the button from being switched again on later broadcasts.
    if (! activity.startButtonShown) {
      activity.showStartButton();  // 最初の予約時に検索開始に切り替え
      activity.startButtonShown = true;
    }
  }

}
