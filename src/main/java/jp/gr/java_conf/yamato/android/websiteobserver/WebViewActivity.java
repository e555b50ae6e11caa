/*
 * Lets the user pick a web page, shows it, and turns a chosen part of its text into a monitoring
 * job. A URL comes from an ACTION_SEND share or an input dialog; startFetch loads it in the
 * WebView and fetches it in the background, and onTaskCompleted fills the two text lists from the
 * fetch. Status broadcasts, or a request id in the launch intent, fill selectedIds and swap the
 * button to start; the button then calls one of the start…Check methods, which pass an HTTP
 * description, a comparison and a status to SiteSettings. onResume registers the receiver that
 * onPause unregisters.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

import jp.gr.java_conf.yamato.android.websiteobserver.jobs.http.HttpFetcher;
import jp.gr.java_conf.yamato.android.websiteobserver.jobs.http.result.FetchResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttpResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IWordComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.utils.net.AcceptLanguageHeader;
import uilib.dialog.presenter.DialogController;
import uilib.dialog.presenter.DialogHolder;
import uilib.dialog.presenter.DialogManager;
import uilib.dialog.builder.EditTextDialogBuilder;
import uilib.task.TaskCallback;
import uilib.task.fragment.ChainTaskFragment;
import app.transform.model.Token;
import app.util.CollectionUtils;
import app.util.NumberUtils;

public class WebViewActivity
extends androidx.appcompat.app.AppCompatActivity
implements TaskCallback {

  /**
   * Matched in onTaskCompleted to recognize the page fetch result.
   */
  private static final int REQUEST_CONNECT_BROWSER = 0x64;

  /**
   * Used only to post the delayed status request from onResume.
   */
  private Handler handler = new Handler();
  private boolean appCompatDialog;
  private long jobInterval;
  AppPreferences preferences;
  /**
   * Sorted by StringOrderComparator; built as a copy of the stored set, so later additions leave
   * the preference object untouched.
   */
  NavigableSet<String> categories;
  private BroadcastReceiver statusReceiver = new StatusReceiver(this);
  private SiteSettings.SettingsCallback completionListener = new JobFinishedListener(this);
  HintToaster hintToaster;

  /**
   * Empty unless a shared text supplied a URL.
   */
  String url;
  private boolean hasShareUrl;

  ViewFlipper flipper;
  private WebView webView;
  private Button button;
  private TextView statusText;
  private ListView normalList;  // web,text
  private ListView itemList;    // text,numeric
  private Spinner spinner;
  RadioButton webViewRadio, textRadio, textWordsRadio, numericRadio;
  ProgressBar progressBar;
  View frontOverlay;
  /**
   * Filled from the WebView's own user agent in setupWebView and reused in every request
   * description.
   */
  private String userAgent = null;
  private String clientName = "android";
  private String acceptHeader = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
  private String acceptEncoding = "gzip,deflate";
  private String acceptLanguage = AcceptLanguageHeader.getAcceptLanguage(Locale.getDefault());
  private String acceptCharset = "utf-8, iso-8859-1, utf-16, *;q=0.7";
  private DialogController dialogHost;
  /**
   * True only after a fetch answered HTTP 200; no start…Check method builds a job while it is
   * false.
   */
  private boolean pageLoaded = false;
  private String pageUrl = null, pageTitle = null;
  private TextListAdapter textAdapter;
  SelectableTextAdapter selectableAdapter;
  Bitmap iconBitmap;

  /**
   * Recreated empty on each onResume, then filled by the receiver or from requestId.
   */
  Set<Integer> selectedIds;
  /**
   * -1 means no id came with the launch intent; only 0 to 49 are kept.
   */
  private int requestId = -1;
  boolean startButtonShown;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ObserverUtils.logEvent("WebViewActivity", "onCreate");

    super.onCreate(savedInstanceState);

    preferences = new AppPreferences(this);
    // The default comes from the API level when nothing is stored.
    this.appCompatDialog = preferences.getBoolean("key_appcompat_dialog", AppPreferences.legacyApi);
    this.jobInterval = preferences.getLong("key_job_interval", 21600000L);
    Set<String> prefCategories = preferences.getStringSet("key_job_categories", AppPreferences.defaultCategories);
    categories = new TreeSet<>(new StringOrderComparator(this));
    categories.addAll(prefCategories);
    hintToaster = new HintToaster(this);

    // call from ACTION_SEND
    Intent intent = getIntent();
    url = "";
    hasShareUrl = false;
    // Only an ACTION_SEND intent supplies a request id or a URL; any other launch leaves url
    // empty, and onResume then shows the input dialog.
    if ((intent != null) && (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND))) {

      if (intent.hasExtra("extra_id")) {
        int tmpRequestId = intent.getIntExtra("extra_id", -1);
        // Ids outside 0 to 49 are ignored, leaving requestId at -1.
        if ((tmpRequestId >= 0) && (tmpRequestId < 50)) {
          requestId = tmpRequestId;
        }
      }

      if (intent.hasExtra(Intent.EXTRA_TEXT)) {
        String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (extraText != null) {
          String[] itemArray = extraText.split("\\s+");
          for (String item : itemArray) {
            if (item.startsWith("http://") || item.startsWith("https://")) {
              url = item;
              hasShareUrl = true;
              break;
            }
          }
        }
        // A text extra with no web URL triggers a toast; with no text extra at all nothing is
        // shown.
        if (! hasShareUrl) {
          Toast.makeText(this, R.string.msg_share_failed, Toast.LENGTH_LONG).show();
        }
      }
    }

    this.dialogHost = new DialogManager();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // The content view must be set before setupWebView and bindViews look up their views.
    setContentView(R.layout.activity_web);

    // Opened here and closed in onDestroy.
    ObserverUtils.openIconDatabase(this);
    setupWebView();

    bindViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ObserverUtils.logEvent("WebViewActivity", "onDestroy");

    ObserverUtils.closeIconDatabase();
    // Recycle the page icon so its pixels are released along with the activity.
    if (iconBitmap != null) {
      iconBitmap.recycle();
      iconBitmap = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ObserverUtils.logEvent("WebViewActivity", "onPause");

    dialogHost.dismissAll();

    // Paired with the registration in onResume, so status broadcasts are handled only while the
    // activity is resumed.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    ObserverUtils.logEvent("WebViewActivity", "onResume");

    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS"));

    // Reset on every resume, so ids gathered before a pause are dropped.
    selectedIds = new TreeSet<>();
    startButtonShown = false;
    // A valid id from the launch intent preselects that job and shows the start button at once;
    // otherwise a status request is posted one second later and the broadcasts handled by
    // StatusReceiver fill selectedIds.
    if ((requestId >= 0) && (requestId < 50)) {
      selectedIds.add(requestId);
      showStartButton();
      startButtonShown = true;
    }
    else {
      handler.postDelayed(new StatusRequester(this), 1000L);
    }

    // With a shared URL the fetch runs again on every resume; otherwise the overlay becomes
    // clickable and the URL dialog opens.
    if (hasShareUrl) {
      startFetch();
    }
    else {
      frontOverlay.setClickable(true);
      showUrlInputDialog();
    }
  }

  /**
   * Shows the page in the WebView and, separately, fetches it through HttpFetcher in a
   * ChainTaskFragment; only the fetch result, which comes back to onTaskCompleted, decides whether
   * the page counts as loaded.
   */
  final void startFetch() {
    // read web-page
    String fetchUrl = url;
    Map<String, String> customHeaders = new HashMap<>();
    customHeaders.put("X-Requested-With", "sample");
    webView.loadUrl(fetchUrl, customHeaders);

    IHttp http;
    try {
      http = Serializations.createIHttp(fetchUrl, userAgent, clientName, acceptHeader, acceptEncoding, acceptLanguage, acceptCharset);
      ChainTaskFragment fetchTask = new ChainTaskFragment();
      fetchTask.setRequestCode(REQUEST_CONNECT_BROWSER);
      fetchTask.addTask(new HttpFetcher(http));
      fetchTask.setShowDialogOnFinish(false);
      fetchTask.showFragment(getSupportFragmentManager(), "connect-url");
    } catch (IOException e) {
      e.printStackTrace();
      statusText.setVisibility(View.VISIBLE);
    }
  }

  private void bindViews() {
    frontOverlay = findViewById(R.id.front_transparent);
    frontOverlay.setOnClickListener(new ActionClickListener(this));
    frontOverlay.setClickable(false);

    // status area
    statusText = (TextView) findViewById(R.id.textView1);
    button = (Button) findViewById(R.id.button2);
    // The button starts disabled and labelled as having no service; onTaskCompleted enables it
    // after a successful fetch, and showStartButton relabels it.
    button.setText(getString(R.string._service_not_found_));
    button.setOnClickListener(new StatusOpenListener(this));
    button.setEnabled(false);

    // select modes
    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
    webViewRadio = (RadioButton) findViewById(R.id.rbWebView);
    textRadio = (RadioButton) findViewById(R.id.rbText);
    textWordsRadio = (RadioButton) findViewById(R.id.rbTextWords);
    numericRadio = (RadioButton) findViewById(R.id.rbNumeric);
    webViewRadio.setChecked(true);
    radioGroup.setOnCheckedChangeListener(new ModeCheckedListener(this));

    LinearLayout layNormal = (LinearLayout) findViewById(R.id.lay_normal);
    // Both layouts contain a listView1, so each is looked up inside its own layout to get two
    // distinct lists.
    normalList = (ListView) layNormal.findViewById(R.id.listView1);
    LinearLayout layItem = (LinearLayout) findViewById(R.id.lay_item);
    spinner = (Spinner) layItem.findViewById(R.id.spinner1);
    spinner.setOnItemSelectedListener(new WebViewSpinnerListener(this));
    itemList = (ListView) layItem.findViewById(R.id.listView1);
    flipper = (ViewFlipper)findViewById(R.id.viewFlipper1);
    progressBar = (ProgressBar) findViewById(R.id.pbar_main);
  }

  /**
   * Replaces the StatusOpenListener set in bindViews, so from then on the button starts a check.
   */
  final void showStartButton() {
    button.setText(R.string._start_service_);
    button.setOnClickListener(new SearchClickListener(this));
  }

  private void setupWebView() {
    FrameLayout layWebview = (FrameLayout) findViewById(R.id.lay_webview);
    webView = (WebView) layWebview.findViewById(R.id.webView1);
    webView.getSettings().setJavaScriptEnabled(false);
    userAgent = webView.getSettings().getUserAgentString();

    // set-broker
    webView.setWebViewClient(new ObserverWebViewClient(this));
    webView.setWebChromeClient(new IconChromeClient(this));
  }

  final void showUrlInputDialog() {
    EditTextDialogBuilder builder
      = new EditTextDialogBuilder(this, R.string.title_input_url, R.layout.simple_edittext);
    builder.setUseCompat(true);
    builder.setButtons(R.string._ok_, 0, R.string._cancel_, new WebViewRenameListener(this, builder));

    DialogHolder holder = new DialogHolder(dialogHost, builder);
    holder.show();
  }

  /**
   * Builds a numeric job from the selected row: the row's text is parsed with the same ignorable
   * limit the adapter uses for highlighting, and that number becomes the target of the number
   * comparison. Without a selection a hint toast is shown; with a selection but no loaded page
   * nothing happens.
   */
  final void startNumericCheck() {
    if (selectableAdapter.hasSelection()) {
      if (pageLoaded) {
        int ignorableLimit = selectableAdapter.getIgnorableLimit();
        double scoreTarget = NumberUtils.parseLenientDouble(selectableAdapter.getSelectedText(), ignorableLimit);
        IHttp http = Serializations.createIHttp(pageUrl, userAgent, clientName, acceptHeader, acceptEncoding, acceptLanguage, acceptCharset);
        INumberComparison numberComparison = Serializations.createINumberComparison(selectableAdapter.getSelectedPosition(), ignorableLimit,
            1, scoreTarget, 10.0);
        // The first argument differs per mode, 1 in startNormalCheck, 2 here and 3 in
        // startWordCheck, and only the matching comparison list is non-null.
        E2Comparison comparison = Serializations.createE2Comparison(2,
            textAdapter.getTexts(), null,
            CollectionUtils.listOf(new INumberComparison[] {numberComparison}), null, 5.0F);
        E2Status status = Serializations.createE2Status(pageTitle, "", ObserverUtils.bitmapToPng(iconBitmap),
            1, 0, 100, jobInterval, 32768, 0, false, 0L, 0.0, 0.0, 0);
        SiteSettings siteSettings = new SiteSettings(dialogHost, http, comparison, status, appCompatDialog, categories);
        // All three check methods end the same way, handing selectedIds and completionListener to
        // SiteSettings.
        siteSettings.startComparison(this, selectedIds, 13, completionListener);
      }
    }
    else {
      Toast.makeText(this, R.string.hint_choose_numeric, Toast.LENGTH_SHORT).show();
    }
  }

  final void startNormalCheck() {
    if (pageLoaded) {
      IHttp http = Serializations.createIHttp(pageUrl, userAgent, clientName, acceptHeader, acceptEncoding, acceptLanguage, acceptCharset);
      // The range chosen in textAdapter sets which lines are compared.
      INormalComparison diff = Serializations.createINormalComparison(textAdapter.getRangeMin(), textAdapter.getRangeMax(),
          -1, -1, -1);
      E2Comparison comparison = Serializations.createE2Comparison(1,
          textAdapter.getTexts(), CollectionUtils.listOf(new INormalComparison[] {diff}),
          null, null, 5.0F);
      E2Status status = Serializations.createE2Status(pageTitle, "", ObserverUtils.bitmapToPng(iconBitmap),
          1, 0, 100, jobInterval, 32768, 0, false, 0L, 0.0, 0.0, 0);
      SiteSettings siteSettings = new SiteSettings(dialogHost, http, comparison, status, appCompatDialog, categories);
      siteSettings.startComparison(this, selectedIds, 13, completionListener);
    }
  }

  final void startWordCheck() {
    if (pageLoaded) {
      IHttp http = Serializations.createIHttp(pageUrl, userAgent, clientName, acceptHeader, acceptEncoding, acceptLanguage, acceptCharset);
      // The word comparison starts with an empty word list.
      List<String> tagWords = new ArrayList<>();
      IWordComparison words = Serializations.createIWordComparison(textAdapter.getRangeMin(), textAdapter.getRangeMax(),
          tagWords, 1);
      E2Comparison comparison = Serializations.createE2Comparison(3,
          textAdapter.getTexts(), null, null,
          CollectionUtils.listOf(new IWordComparison[] {words}), 5.0F);
      E2Status status = Serializations.createE2Status(pageTitle, "", ObserverUtils.bitmapToPng(iconBitmap),
          1, 0, 100, jobInterval, 32768, 0, false, 0L, 0.0, 0.0, 0);
      SiteSettings siteSettings = new SiteSettings(dialogHost, http, comparison, status, appCompatDialog, categories);
      siteSettings.startComparison(this, selectedIds, 13, completionListener);
    }
  }

  @Override
  public void onTaskCompleted(int requestCode, Token tokenResult) {
    switch(requestCode) {
      case REQUEST_CONNECT_BROWSER:
        IHttpResult fetchResult = null;
        if (tokenResult instanceof FetchResult) {
          fetchResult = ((FetchResult)tokenResult).getResult();
        }
        // Anything other than a FetchResult carrying an HTTP 200 result counts as a failure: the
        // page state is cleared, the status text is shown and the button is disabled.
        if ((fetchResult == null) || (fetchResult.getResponseCode() != HttpURLConnection.HTTP_OK)) {
          pageLoaded = false;
          pageUrl = null;
          pageTitle = null;

          statusText.setVisibility(View.VISIBLE);
          button.setEnabled(false);
        }
        else {
          pageLoaded = true;
          pageUrl = fetchResult.getURL();
          pageTitle = fetchResult.getTitle();

          // textAdapter exists only from this point on; the normal and word checks rely on
          // pageLoaded being set together with it.
          textAdapter = new TextListAdapter(this, fetchResult.getTextList());
          normalList.setAdapter(textAdapter);

          selectableAdapter = new SelectableTextAdapter(this, fetchResult.getTextList());
          itemList.setAdapter(selectableAdapter);
          spinner.setSelection(5);

          button.setEnabled(true);
        }
        break;
    }
  }

}
