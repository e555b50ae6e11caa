/*
 * Rows come from StatusListAdapter, wrapped in an ArrangeListAdapter and shown in a SlideListView.
 * The spinner filters rows by category, and the options menu opens screens or dialogs. While
 * resumed the activity listens for RESPONSE_DATA and RESPONSE_STATUS local broadcasts and posts
 * the data and status requesters to its handler. Pausing clears the handler's queue, unregisters
 * both receivers, drops the pending maps and dismisses every dialog. Most fields are
 * package-visible so that the receivers, listeners and menu items can reach them.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.TreeMap;

import jp.gr.java_conf.yamato.android.uilib.adapter.ArrangeListAdapter;
import jp.gr.java_conf.yamato.android.uilib.slide.SlideListView;
import uilib.dialog.builder.AbstractDialogBuilder;
import uilib.dialog.builder.MessageDialogBuilder;
import uilib.dialog.builder.MultiChoiceDialogBuilder;
import uilib.dialog.presenter.DialogController;
import uilib.dialog.presenter.DialogHolder;
import uilib.dialog.presenter.DialogManager;

/**
 * The main screen: one row per filled slot, a category filter and the main menu.
 */
public class StatusActivity extends AppCompatActivity {

    // Preferences
    AppPreferences preferences;
    /**
     * Read once in onCreate; each dialog built from the options menu uses it.
     */
    boolean appcompatDialog;
    /**
     * Every dialog opened from the menu goes through this host, so onPause can dismiss them all at
     * once.
     */
    DialogController dialogHost;

    // Rows
    TreeMap<String, Boolean> categories;
    /**
     * Rows are held by slot index here; the list view shows them through arrangeAdapter, while
     * menu items reach them directly by slot index.
     */
    StatusListAdapter statusAdapter;
    ArrangeListAdapter<SiteSettings> arrangeAdapter;

    // Runtime: the maps exist only while resumed.
    SparseBooleanArray pendingRestart;
    SparseBooleanArray pendingRefresh;
    /**
     * Set together with openUrlIndex by OpenUrlAndRestartItem before it asks the agent for the
     * slot's data.
     */
    boolean openUrlPending;
    int openUrlIndex;
    /**
     * Created in onCreate; onPause removes everything queued on it, so requesters posted in
     * onResume do not run after a pause.
     */
    Handler handler;

    private Spinner filterSpinner;
    private ArrayAdapter<String> filterAdapter;

    // Receivers
    private BroadcastReceiver dataReceiver = new ResponseDataReceiver(this);
    /**
     * Both receivers are created once per activity and are registered only from onResume to
     * onPause.
     */
    private BroadcastReceiver statusReceiver = new ResponseStatusReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(this);
        // When the key is unset, the default comes from AppPreferences.legacyApi.
        appcompatDialog = preferences.getBoolean("key_appcompat_dialog", AppPreferences.legacyApi);
        dialogHost = new DialogManager();
        // The keys are sorted with StatusStringComparator, so the filter list follows that order
        // rather than plain string order; in this class every value stored is true.
        categories = new TreeMap<>(new StatusStringComparator(this));
        handler = new Handler();
        setContentView(R.layout.activity_status);

        filterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The all-entry is always first; addCategory rebuilds the list with it in front again.
        filterAdapter.add(getString(R.string.filter_all));
        filterSpinner = (Spinner) findViewById(R.id.spinner1);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setOnItemSelectedListener(new StatusFilterSelectionListener(this));

        statusAdapter = new StatusListAdapter(this);
        arrangeAdapter = new ArrangeListAdapter<>(statusAdapter);
        SlideListView listView = (SlideListView) findViewById(R.id.listView1);
        listView.setAdapter(arrangeAdapter);
        listView.setOnItemClickListener(new StatusItemClickListener(this));
        ((FrameLayout) findViewById(R.id.lay_list)).addView(listView.getShadowFrameView());
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Both receivers are registered before the requesters are posted, so the answers to their
        // requests find a listener.
        manager.registerReceiver(dataReceiver, new IntentFilter("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_DATA"));
        manager.registerReceiver(statusReceiver, new IntentFilter("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS"));
        // New maps on each resume, so pending flags from before a pause are not carried over.
        pendingRestart = new SparseBooleanArray();
        pendingRefresh = new SparseBooleanArray();
        // Posting rather than calling them directly makes the requesters run after onResume has
        // returned.
        handler.post(new PageDataRequester(this));
        handler.post(new PageStatusRequester(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null token removes every queued callback and message, including requesters that have
        // not run yet.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(dataReceiver);
        manager.unregisterReceiver(statusReceiver);
        pendingRestart = null;
        pendingRefresh = null;
        // Dialogs are dismissed on every pause, not only when the activity finishes.
        dialogHost.dismissAll();
    }

    /**
     * Adds a non-empty category to the filter and stores the categories for the observation
     * dialog's picker.
     */
    void addCategory(String category) {
        // Null, empty and already known categories change nothing, so neither the spinner nor the
        // stored preference is rewritten for them.
        if (TextUtils.isEmpty(category) || categories.containsKey(category)) {
            return;
        }
        categories.put(category, true);
        // The selection is kept as its text, because clearing and refilling the adapter shifts
        // positions.
        Object selected = filterSpinner.getSelectedItem();
        filterAdapter.clear();
        filterAdapter.add(getString(R.string.filter_all));
        filterAdapter.addAll(categories.keySet());
        // If a new category sorts before the selected one, the selection moves with its text, say
        // from 2 to 3; when the text is not found, getPosition gives -1 and max(0, ...) falls back
        // to the all-entry.
        filterSpinner.setSelection(Math.max(0, filterAdapter.getPosition((String) selected)));
        // The whole current key set is written each time, as a HashSet copy rather than the
        // TreeMap's live key view.
        preferences.putStringSet("key_job_categories", new HashSet<>(categories.keySet()));
    }

    void openUrl(String url) {
        try {
            // With no app for the URL the exception is printed and the user sees nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AbstractDialogBuilder builder;
        // The add and settings entries return at once; the hints and battery entries only build a
        // dialog and fall through to the shared code below, which sets compat mode and shows it.
        switch (item.getItemId()) {
            case R.id.menu_add:
                startActivity(new Intent(this, WebViewActivity.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, MainPreferenceActivity.class));
                return true;
            case R.id.menu_hints:
                builder = new MultiChoiceDialogBuilder(this, R.string.title_hints,
                        new CharSequence[]{getString(R.string.label_show_hints)},
                        new boolean[]{preferences.getBoolean("key_show_hints", true)},
                        new ShowHintsChoiceListener(this));
                // One button only; the checkbox change is delivered to ShowHintsChoiceListener.
                builder.setButtons(R.string._ok_, 0, 0, null);
                break;
            case R.id.menu_battery:
                builder = new MessageDialogBuilder(this, R.string.title_battery_optimization, R.string.msg_battery_optimization);
                // BatteryOptimizationDialogListener receives the presses of both the OK and the
                // cancel button.
                builder.setButtons(R.string._ok_, 0, R.string._cancel_, new BatteryOptimizationDialogListener(this));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        builder.setUseCompat(appcompatDialog);
        // The dialog is shown through dialogHost, the same host whose dialogs onPause dismisses.
        new DialogHolder(dialogHost, builder).show();
        return true;
    }
}
