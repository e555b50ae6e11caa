/*
 * Ties one BaseObserverService subclass to request id 20 and to one key string, which is passed to
 * the base constructor and also returned by getObserverKey.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service.agent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.gr.java_conf.yamato.android.websiteobserver.service.BaseObserverService;

public class Agent20 extends BaseObserverService {
    public Agent20() {
        super("fukuji");
    }


    @Override protected PendingIntent buildRequestIntent(Context context, String action) {
        Intent intent = new Intent(context, Agent20.class);
        intent.setAction(action);
        // Each Agent class uses request code 0, and naming this class in the intent keeps their
        // PendingIntents apart.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
        return pending;
    }

    @Override protected String getObserverKey() { return "fukuji"; }
    @Override protected int getRequestId() { return 20; }
}
