/*
 * Handles a status-only broadcast for one site index and updates that row of StatusActivity's
 * adapter. A non-null status replaces just the row's status and adds its category. A null status
 * replaces the whole row with settings that hold no request or comparison and an empty status. In
 * either case the index is marked in pendingRefresh when that map exists.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

class ResponseStatusReceiver extends BroadcastReceiver {

    final StatusActivity activity;

    ResponseStatusReceiver(StatusActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ObserverUtils.logEvent("StatusActivity", "onReceive-responseStatusReceiver");
        if (intent == null) return;
        // Both the id extra and the status extra are required; if either is missing, nothing
        // changes.
        if (!intent.hasExtra("extra_id") || !intent.hasExtra("extra_status")) {
            return;
        }

        // The -1 is returned only when extra_id is not an int, since its presence was checked
        // above.
        int index = intent.getIntExtra("extra_id", -1);
        IStatus status = (IStatus) intent.getSerializableExtra("extra_status");
        if (status != null) {
            activity.statusAdapter.setStatus(index, status);
            activity.addCategory(((E2Status)status).getCategory());
        }
        else {
            ObserverUtils.logEvent("StatusActivity", "empty status, " + index);
            E2Status emptyStatus = Serializations.createEmptyE2Status();
            activity.statusAdapter.setItem(index, new SiteSettings(activity.dialogHost, null, null, emptyStatus, activity.appcompatDialog,
                    Collections.unmodifiableSet(activity.categories.keySet()))); // Unmodifiable な（mutable な変更を禁止した）[Set]の親をmutable なままにするというハック
        }
        if (activity.pendingRefresh != null) activity.pendingRefresh.put(index, true);
    }
}
