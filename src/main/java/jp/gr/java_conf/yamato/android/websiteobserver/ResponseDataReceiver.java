/*
 * Handles a broadcast that carries one site's full data (id, request, comparison and status) and
 * writes it into StatusActivity's list. It reads and changes shared state on the activity: the
 * pending open-URL flag and index, the category map, the adapter and the pendingRestart map. When
 * the activity is waiting to open this site's URL, it schedules a UrlOpenRunnable on the
 * activity's handler. When the status is in state 4, it marks the row as loading and asks the
 * agent service for the pending job.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

class ResponseDataReceiver extends BroadcastReceiver {

    final StatusActivity activity;

    ResponseDataReceiver(StatusActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ObserverUtils.logEvent("StatusActivity", "onReceive-responseDataReceiver");
        if (intent == null) return;

        // All four extras must be present. A broadcast that lacks any of them is dropped without
        // touching the list.
        if (!intent.hasExtra("extra_id") ||
                !intent.hasExtra("extra_http") ||
                !intent.hasExtra("extra_comparison") ||
                !intent.hasExtra("extra_status")) {

            return;
        }

        int index = intent.getIntExtra("extra_id", -1);
        IHttp http = (IHttp) intent.getSerializableExtra("extra_http");

        // The pending open is used only once: the flag is cleared, so a later broadcast for the
        // same index will not open the URL again. The open is deferred by 100 ms on the activity's
        // handler.
        if (activity.openUrlPending && activity.openUrlIndex == index) {
            activity.handler.postDelayed(new UrlOpenRunnable(this, http), 100L);
            activity.openUrlPending = false;
        }

        IComparison comparison = (IComparison) intent.getSerializableExtra("extra_comparison");
        IStatus status = (IStatus) intent.getSerializableExtra("extra_status");

        // A null status is replaced by an empty E2Status, so the cast and the category lookup
        // below never see null.
        if (status == null) {
            status = Serializations.createEmptyE2Status();
        }

        activity.addCategory(((E2Status)status).getCategory());

        activity.statusAdapter.setItem(index, new SiteSettings(activity.dialogHost, http, comparison, status, activity.appcompatDialog,
                Collections.unmodifiableSet(activity.categories.keySet()))); // Unmodifiable な（mutable な変更を禁止した）[Set]の親をmutable なままにするというハック
        // Records that this index received fresh data, but only while the activity holds a
        // pendingRestart map.
        if (activity.pendingRestart != null) activity.pendingRestart.put(index, true);

        // State 4 makes the row show loading and sends a REQUEST_PENDING_JOB intent for this index
        // to the agent service.
        if (status.getState() == 4) {
            activity.statusAdapter.setLoading(index, true, true);

            Intent request = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_PENDING_JOB");
            ForegroundServiceManager.startAgentService(activity, index, request);
        }
    }
}
