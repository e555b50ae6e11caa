/*
 * Ties one BaseObserverService subclass to request id 23 and to one key string, which is passed to
 * the base constructor and also returned by getObserverKey.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service.agent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.BaseObserverService;

public class Agent23 extends BaseObserverService {
    public Agent23() {
        super("bundo");
    }


    @Override protected PendingIntent buildRequestIntent(Context context, String action) {
        Intent intent = new Intent(context, Agent23.class);
        intent.setAction(action);
        // Each Agent class uses request code 0, and naming this class in the intent keeps their
        // PendingIntents apart.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
        return pending;
    }

    @Override protected String getObserverKey() { return "bundo"; }
    @Override protected int getRequestId() { return 23; }
}
