/*
 * Reads the agent index from extra_id and, while resumed, listens for RESPONSE_LOG local
 * broadcasts and sends REQUEST_LOG to that agent's service. Pausing unregisters the receiver, so a
 * response that arrives while paused is not received. Each resume asks for the log again.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;

/**
 * Shows the log lines of one agent, newest at the bottom.
 */
public class LogActivity extends AppCompatActivity {

    /**
     * -1 when the intent has no extra_id; then onResume neither registers the receiver nor sends a
     * request.
     */
    int requestId;
    View progressView;
    ListView logView;

    /**
     * Created once with the activity and reused on every resume; it is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver logReceiver = new LogReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        progressView = findViewById(R.id.pbar_main);
        logView = (ListView) findViewById(R.id.listView1);

        Intent intent = getIntent();
        requestId = intent.getIntExtra("extra_id", -1);
        if (intent.hasExtra("extra_title")) {
            setTitle(intent.getStringExtra("extra_title"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the request goes out, so a response that comes back
        // quickly still finds it listening.
        if (requestId >= 0) {
            IntentFilter filter = new IntentFilter("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_LOG");
            LocalBroadcastManager.getInstance(this).registerReceiver(logReceiver, filter);
            Intent request = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_LOG");
            ForegroundServiceManager.startAgentService(this, requestId, request);
        }
    }
}
