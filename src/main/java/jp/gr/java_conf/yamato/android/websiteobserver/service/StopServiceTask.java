/*
 * Stops the BootForegroundService held by its BootTask. BootTask posts this task to the handler
 * after it has sent the boot requests.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

/**
 * サービスを停止するタスククラス
 */
class StopServiceTask implements Runnable {
    final BootTask bootTask;

    StopServiceTask(BootTask bootTask) {
        this.bootTask = bootTask;
    }

    public void run() {
        bootTask.service.stopSelf();
    }
}
