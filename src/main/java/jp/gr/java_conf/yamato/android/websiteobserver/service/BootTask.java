/*
 * Worker-thread body that sends the service's boot requests and then posts a StopServiceTask to
 * the handler, so the service stops only after the sending loop has returned.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.os.Handler;

/**
 * 起動要求を送ってからサービスを停止させるタスククラス（スレッド用）<br>
 */
class BootTask implements Runnable {
    final BootForegroundService service;
    final Handler handler;

    BootTask(BootForegroundService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    public void run() {
        service.sendBootRequests();
        handler.post(new StopServiceTask(this));
    }
}
