/*
 * Gives the observer service base its agent4 key and request ID 4, and wraps actions in service
 * PendingIntents aimed back at this class.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service.agent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.BaseObserverService;

/**
 * Request ID 4. The key passed to super matches getObserverKey.
 */
public class Agent4 extends BaseObserverService {
    public Agent4() {
        super("agent4");
    }


    @Override protected PendingIntent buildRequestIntent(Context context, String action) {
        Intent intent = new Intent(context, Agent4.class);
        intent.setAction(action);
        // Request code 0 and a fixed target mean calls with the same action yield matching
        // PendingIntents; only the action tells them apart.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
        return pending;
    }

    @Override protected String getObserverKey() { return "agent4"; }
    @Override protected int getRequestId() { return 4; }
}
