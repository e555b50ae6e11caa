/*
 * A Runnable posted by ServiceStopTask that calls stopSelf on that task's service.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

class StopSelfTask implements Runnable {
    final ServiceStopTask parent;
    StopSelfTask(ServiceStopTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.service.stopSelf();
    }
}
