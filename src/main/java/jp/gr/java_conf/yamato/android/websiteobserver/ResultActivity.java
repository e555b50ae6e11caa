/*
 * Shows the comparison result for one observed site, identified by a request id that the launching
 * intent passes in along with the site's request, comparison and status. While the activity is
 * resumed and holds a request, it registers a local receiver for RESPONSE_RESULT and asks the
 * agent service for the result. onPause dismisses the dialogs and unregisters that receiver, so
 * results arrive only while the screen is in front. restartAndOpenUrl and requestResult both use
 * the range chosen in diffAdapter. The activity result is RESULT_OK on a normal exit and
 * RESULT_FIRST_USER after a restart.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Set;

import uilib.dialog.presenter.DialogController;
import uilib.dialog.presenter.DialogManager;
import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.service.ForegroundServiceManager;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;

public class ResultActivity extends AppCompatActivity {

    // Views
    TextView resultText;
    ListView resultList;
    ProgressBar progressBar;
    /**
     * Supplies the from and to indices for a restart, and the comparison of the chosen range for
     * the settings dialog.
     */
    ResultDiffAdapter diffAdapter;

    // others
    boolean appCompatDialog;
    /**
     * Read from preferences in onCreate and passed to each SiteSettings that this activity builds.
     */
    private Set<String> jobCategories;
    private HintToaster hintToaster;


    // Preferences
    private AppPreferences prefs;
    /**
     * Created in onCreate; it holds this screen's dialogs so that onPause can dismiss them all.
     */
    DialogController dialogHost;

    // Runtime

    SiteSettings siteSettings; // 設定値・リクエストデータ
    boolean hasRequest; // リクエストがあるかどうか。（Intentから取れた場合→true）
    /**
     * Id of the observed site, or -1 when the intent lacked the required extras.
     */
    int requestId;

    // Views,UI
    Button button1;
    Button button2;
    private Button button3;

    /**
     * Each listener is given this activity, so it can reach the activity's fields and methods.
     */
    private View.OnClickListener onSettingsClick = new ResultResetButtonListener(this);
    private View.OnClickListener onRestartClick = new ResultSetRangeButtonListener(this);
    private View.OnClickListener onDebugClick = new ResultDebugButtonListener(this);

    // Receivers
    private BroadcastReceiver responseReceiver = new ResultDataReceiver(this);

    /**
     * Asks the agent service to restart this site's job over the diffAdapter range (from = range
     * min, to = range max), then opens the site's URL in whatever app handles ACTION_VIEW. If no
     * app handles it, the exception is only printed. The activity still finishes with
     * RESULT_FIRST_USER, so the caller can tell a restart apart from a normal exit.
     */
    final void restartAndOpenUrl() {
        Intent intent = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART");
        intent.putExtra("extra_from_index", diffAdapter.getRangeMin());
        intent.putExtra("extra_to_index", diffAdapter.getRangeMax());
        ForegroundServiceManager.startAgentService(this, requestId, intent);

        // start URI
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(siteSettings.getHttp().getURL())));
        }
        catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

        setResult(RESULT_FIRST_USER);
        finish();
    }

    /**
     * Finds the views and wires the three buttons. The first two start disabled; only the third is
     * enabled here.
     */
    private void bindViews() {
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(onSettingsClick);
        button1.setEnabled(false);

        button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(onRestartClick);
        button2.setEnabled(false);

        button3 = (Button) findViewById(R.id.button3);
        button3.setOnClickListener(onDebugClick);
        button3.setEnabled(true);

        resultText = (TextView) findViewById(R.id.textView2);
        resultList = (ListView) findViewById(R.id.listView1);
        progressBar = (ProgressBar) findViewById(R.id.pbar_main);
    }

    /**
     * Builds fresh settings from the current status, with the range's comparison in the comparison
     * slot. It then runs a comparison for this request id only.
     */
    final void requestResult() {
        SiteSettings itemForResult = new SiteSettings(dialogHost, siteSettings.getHttp(), diffAdapter.createRangeComparison(), siteSettings.getStatus(), appCompatDialog, jobCategories);
        // Runs the comparison on a one-element set that holds only requestId, and
        // ResultTaskFinishListener is given this activity.
        itemForResult.startComparison(this, CollectionUtils.setOf(new Integer[]{requestId}), 12, new ResultTaskFinishListener(this));
    }

    // --------------
    //   Overrides
    // --------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ObserverUtils.logEvent("ResultActivity", "onCreate");
        super.onCreate(savedInstanceState);

        this.hintToaster = new HintToaster(this);
        this.prefs = new AppPreferences(this);
        this.dialogHost = new DialogManager();
        // The dialog style and the categories pass the AppPreferences defaults as fallbacks.
        this.appCompatDialog = prefs.getBoolean("key_appcompat_dialog", AppPreferences.legacyApi);
        this.jobCategories = prefs.getStringSet("key_job_categories", AppPreferences.defaultCategories);

        // キータッチ自動表示を抑制する。
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setContentView(R.layout.activty_result);

        // Intentの処理と、必須資源バインディング
        Intent intent = getIntent();
        // All four extras are required. If any is missing, the screen shows with no request,
        // requestId set to -1 and siteSettings set to null, and onResume sends nothing.
        if (intent != null &&
                intent.hasExtra("extra_id") &&
                intent.hasExtra("extra_http") &&
                intent.hasExtra("extra_comparison") &&
                intent.hasExtra("extra_status")) {

            // The 0 is only a fallback for when extra_id is not an int, since its presence was
            // checked above.
            this.requestId = getIntent().getIntExtra("extra_id", 0);
            this.siteSettings = new SiteSettings(dialogHost,
                    (IHttp)intent.getSerializableExtra("extra_http"),
                    (IComparison)intent.getSerializableExtra("extra_comparison"),
                    (IStatus)intent.getSerializableExtra("extra_status"),
                    appCompatDialog,
                    jobCategories);
            this.hasRequest = true;
        }
        else {
            this.requestId = -1;
            this.siteSettings = null;
            this.hasRequest = false;
        }

        // bindViews must follow setContentView, because findViewById searches the layout set
        // there.
        bindViews();

        // 正常遷移時設定
        setResult(RESULT_OK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverUtils.logEvent("ResultActivity", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        ObserverUtils.logEvent("ResultActivity", "onPause");

        // The dialogs are dismissed and the receiver is unregistered on every pause, which
        // balances the registration made in onResume.
        dialogHost.dismissAll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.responseReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ObserverUtils.logEvent("ResultActivity", "onResume");
        // The list is hidden each time the screen resumes, before a new result is requested.
        resultList.setVisibility(View.INVISIBLE);

        // The receiver is registered before the request is sent, so the response broadcast cannot
        // arrive before anything is listening.
        if (hasRequest) {
            IntentFilter filter = new IntentFilter("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_RESULT");
            LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, filter);

            // リクエスト送信
            Intent request = new Intent().setAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESULT");
            ForegroundServiceManager.startAgentService(this, requestId, request);
        }
        // The hint toast is requested on every resume, whether or not there is a request.
        hintToaster.show(R.string.hint_choose_text, Toast.LENGTH_LONG);
    }
}
