/*
 * A Runnable that calls sendSafeRequests on the service, then posts a StopSelfTask to the handler
 * so that stopSelf runs later as a separate message.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.os.Handler;

class ServiceStopTask implements Runnable {
    final Handler handler;
    final UpdateForegroundService service;

    ServiceStopTask(UpdateForegroundService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void run() {
        service.sendSafeRequests();
        handler.post(new StopSelfTask(this));
    }
}
