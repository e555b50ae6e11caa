/*
 * Runs one website observer as an IntentService: each incoming intent is checked against twenty
 * known actions and dispatched on the worker thread to a handler that reads and writes the
 * observer's records through Serializations under getObserverKey, then usually answers with a
 * local broadcast tagged with getRequestId. Periodic checking relies on an AlarmManager alarm that
 * re-sends REQUEST_JOB through buildRequestIntent; each run goes through refreshStatus, which
 * fetches the page with fetchHttp, reduces its HTML to text lines and compares them with
 * DiffLogic. Status states 3 and 4 count as active, a detected change moves to 5, and spending the
 * life counter to zero moves to 6. Every alarm set or cancel also passes a counter delta to
 * ForegroundServiceManager, while the processing flag and a partial wake lock live per service
 * instance.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.NumberUtils;
import app.html.sanitize.HtmlElement;
import app.html.sanitize.HtmlParser;
import app.html.sanitize.TagName;
import app.html.sanitize.TagPolicy;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.gr.java_conf.yamato.android.websiteobserver.DebugLog;
import jp.gr.java_conf.yamato.android.websiteobserver.ObserverUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.R;
import jp.gr.java_conf.yamato.android.websiteobserver.StatusActivity;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttpResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IObserverResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IServiceLog;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent0;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent1;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent10;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent11;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent12;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent13;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent14;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent15;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent16;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent17;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent18;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent19;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent2;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent20;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent21;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent22;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent23;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent24;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent25;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent26;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent27;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent28;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent29;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent3;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent30;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent31;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent32;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent33;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent34;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent35;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent36;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent37;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent38;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent39;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent4;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent40;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent41;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent42;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent43;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent44;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent45;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent46;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent47;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent48;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent49;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent5;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent6;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent7;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent8;
import jp.gr.java_conf.yamato.android.websiteobserver.service.agent.Agent9;
import jp.gr.java_conf.yamato.utils.net.HttpConnection;
import jp.gr.java_conf.yamato.utils.net.HttpResponse;

/**
 * Base for the numbered agent services; it holds all request handling, so each agent only supplies
 * a storage key, a request id and the alarm PendingIntent. Each subclass is a separate service
 * with its own worker thread, so different observers can run at the same time while requests for
 * one observer are handled one after another.
 */
public abstract class BaseObserverService extends IntentService {

    // Guards installation of the process-wide default cookie handler
    private static final Object[] cookieLock = new Object[0];

    /**
     * Set true by refreshStatus once a job passes its settings checks and reset only in onCreate
     * and handlePendingJobRequest; while it is true, further job runs in the same instance return
     * early with log code 4 and extra flag 0x10000.
     */
    private boolean processing;

    /**
     * Whitelist used by onHandleIntent; a new action must be added here and also given a branch in
     * the dispatch chain, or it is either rejected or accepted and then ignored.
     */
    private IntentFilter actionFilter;
    /**
     * Created and acquired in onCreate and released in onDestroy; stays null when no PowerManager
     * is available.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The name goes to IntentService, which uses it for its worker thread.
     */
    public BaseObserverService(String name) {
        super(name);
        actionFilter = new IntentFilter();
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_HTTP");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SETTINGS");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_CHANGE");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DELETE");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STATUS");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESULT");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_LOG");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DATA");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_JOB");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_PENDING_JOB");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_REFRESH");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_REVIVE");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_START");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STOP");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SAFE_START");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SAFE_STOP");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_CONTROL_FOREGROUND");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_BOOT");
        actionFilter.addAction("jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DEBUG");
    }

    /**
     * Maps request ids 0 to 49 to the fifty agent subclasses, for example id 12 to Agent12; any
     * other id, negative ones included, throws IllegalArgumentException.
     */
    public static Class<? extends BaseObserverService> getAgentClass(int requestId) {
        switch (requestId) {
            case 0:
                return Agent0.class;
            case 1:
                return Agent1.class;
            case 2:
                return Agent2.class;
            case 3:
                return Agent3.class;
            case 4:
                return Agent4.class;
            case 5:
                return Agent5.class;
            case 6:
                return Agent6.class;
            case 7:
                return Agent7.class;
            case 8:
                return Agent8.class;
            case 9:
                return Agent9.class;
            case 10:
                return Agent10.class;
            case 11:
                return Agent11.class;
            case 12:
                return Agent12.class;
            case 13:
                return Agent13.class;
            case 14:
                return Agent14.class;
            case 15:
                return Agent15.class;
            case 16:
                return Agent16.class;
            case 17:
                return Agent17.class;
            case 18:
                return Agent18.class;
            case 19:
                return Agent19.class;
            case 20:
                return Agent20.class;
            case 21:
                return Agent21.class;
            case 22:
                return Agent22.class;
            case 23:
                return Agent23.class;
            case 24:
                return Agent24.class;
            case 25:
                return Agent25.class;
            case 26:
                return Agent26.class;
            case 27:
                return Agent27.class;
            case 28:
                return Agent28.class;
            case 29:
                return Agent29.class;
            case 30:
                return Agent30.class;
            case 31:
                return Agent31.class;
            case 32:
                return Agent32.class;
            case 33:
                return Agent33.class;
            case 34:
                return Agent34.class;
            case 35:
                return Agent35.class;
            case 36:
                return Agent36.class;
            case 37:
                return Agent37.class;
            case 38:
                return Agent38.class;
            case 39:
                return Agent39.class;
            case 40:
                return Agent40.class;
            case 41:
                return Agent41.class;
            case 42:
                return Agent42.class;
            case 43:
                return Agent43.class;
            case 44:
                return Agent44.class;
            case 45:
                return Agent45.class;
            case 46:
                return Agent46.class;
            case 47:
                return Agent47.class;
            case 48:
                return Agent48.class;
            case 49:
                return Agent49.class;
            default:
                // Ids outside 0..49 have no agent class.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Must give an equivalent PendingIntent on every call for the same action, because cancelAlarm
     * cancels by building a fresh one and AlarmManager only cancels alarms whose intent matches
     * it.
     */
    protected abstract PendingIntent buildRequestIntent(Context context, String action);

    /**
     * Sent as extra_id in every response broadcast so a receiver can tell which agent answered.
     */
    protected abstract int getRequestId();

    /**
     * Used as the key of every stored record, as the tag of every log event and as the wake lock
     * tag.
     */
    protected abstract String getObserverKey();

    /**
     * Reads the stored log, appends the code and writes it back; record false makes this a no-op.
     */
    protected final void addLog(int code, boolean record) {
        if (record) {
            IServiceLog serviceLog = getServiceLog();
            serviceLog.addLog(this, code);
            // The whole log is written back under the observer key, replacing the stored copy.
            Serializations.putIServiceLog(this, getObserverKey(), serviceLog);
        }
    }

    /**
     * Same read, append and write cycle as addLog, but it always records and stores free text;
     * used for rejected intents and exception messages.
     */
    protected final void appendLog(String str) {
        IServiceLog serviceLog = getServiceLog();
        serviceLog.addLog(this, str);
        Serializations.putIServiceLog(this, getObserverKey(), serviceLog);
    }

    /**
     * A null parent lets fetchHttp run without a service, in which case every log call is skipped.
     */
    protected static void addLogTo(BaseObserverService parent, int code, boolean record) {
        if (parent != null) {
            parent.addLog(code, record);
        }
    }

    /**
     * Makes one request from the given settings and returns null when no response was obtained;
     * otherwise the result carries the response code and, for 200, the page title and text lines.
     * With a non-null parent the result is also stored under the parent's key, or the stored one
     * removed when null, so the stored result always reflects the latest attempt. Log codes 5 to 9
     * record the outcome only when recordLog is true.
     */
    @SuppressWarnings("ConstantConditions")
    public static IHttpResult fetchHttp(BaseObserverService parent, IHttp settings, boolean recordLog) {
        List<String> textList;
        HttpConnection httpConnection = null;
        HttpResponse httpResponse = null;
        try {
            httpConnection = ObserverUtils.createConnection(settings);
            // Request headers are logged before connecting.
            logInfoTo(parent, httpConnection.getHeaderField());
            httpConnection.connect();
            httpResponse = httpConnection.getResponse();
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught before IOException, its superclass; in the other
            // order Java rejects the timeout catch as unreachable. A timeout logs code 9, other
            // I/O failures code 8, and both leave httpResponse null.
            addLogTo(parent, 9, recordLog);
            logErrorTo(parent, e.getMessage());
        } catch (IOException e) {
            addLogTo(parent, 8, recordLog);
            logErrorTo(parent, e.getMessage());
        } finally {
            // The connection is destroyed on success and failure alike; unchecked exceptions still
            // propagate to the caller after this runs.
            if (httpConnection != null) {
                httpConnection.destroy();
            }
        }
        IHttpResult result = null;
        // A null response here means one of the catches above ran.
        if (httpResponse != null) {
            logInfoTo(parent, httpResponse.getHeaderField());
            // The title stays empty unless a 200 response carries text.
            String title = "";
            int responseCode = httpResponse.getResponseCode();
            if (responseCode == 200) {
                addLogTo(parent, 5, recordLog);
                String text = httpResponse.getHttpContent().getText();
                if (text != null) {
                    // The title is taken from the parsed document before the text lines are
                    // extracted from it.
                    HtmlElement document = HtmlParser.parseHtml(text, TagPolicy.defaultLevel);
                    title = HtmlParser.getTitle(document);
                    // Text inside these tags is left out of the extracted lines
                    Set<TagName> skippedTags = new HashSet<>();
                    skippedTags.add(TagName.intern("title"));
                    skippedTags.add(TagName.intern("script"));
                    skippedTags.add(TagName.intern("style"));
                    // Text lines come from the whole document minus the skipped tags; the count is
                    // logged.
                    textList = HtmlParser.extractText(document, skippedTags);
                    logInfoTo(parent, "Received lines = " + textList.size());
                } else {
                    // A 200 response without text still yields a result, with an empty title and a
                    // null list.
                    textList = null;
                }
            } else {
                // For any other code, for example 404, a result is still created with that code,
                // an empty title and a null list; refreshStatus then treats it as a failed check.
                addLogTo(parent, 7, recordLog);
                logErrorTo(parent, "Server response not OK");
                textList = null;
            }
            // The URL comes from the settings, not from the response.
            result = Serializations.createIHttpResult(settings.getURL(), responseCode, title, textList);
        } else {
            // No response logs code 6 and leaves the result null.
            addLogTo(parent, 6, recordLog);
            logErrorTo(parent, "No server response");
        }
        // Without a parent nothing is stored, which lets the method run standalone.
        if (parent != null) {
            if (result != null) {
                Serializations.putIHttpResult(parent, parent.getObserverKey(), result);
            } else {
                Serializations.removeIHttpResult(parent, parent.getObserverKey());
            }
        }
        return result;
    }

    /**
     * States 3 and 4 count as active; every other value, 5 and 6 included, does not. Many handlers
     * choose between stop paths and counter deltas by this test.
     */
    private boolean isActive(IStatus status) {
        int state = status.getState();
        return state == 3 || state == 4;
    }

    /**
     * Passes a counter delta of -1 when repeat is true and 0 otherwise, together with
     * counterFlags, then cancels the REQUEST_JOB alarm. Callers pass true only while the status is
     * active, so each +1 from scheduleAlarm is undone once.
     */
    private boolean cancelAlarm(boolean repeat, int counterFlags) {
        boolean result = ForegroundServiceManager.updateCounterWithFlags(this, repeat ? -1 : 0, counterFlags);
        getAlarmManager().cancel(buildRequestIntent(this, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_JOB"));
        return result;
    }

    /**
     * Adds 1 to the counter, then sets the alarm to fire first one interval from now and then
     * every interval. Type 2 is ELAPSED_REALTIME_WAKEUP, matching the elapsedRealtime base, so
     * wall-clock changes don't shift it and the device is woken. For example an interval of 900000
     * ms fires about 15 minutes later and then about every 15 minutes. repeat true uses
     * setInexactRepeating, which lets the system shift firings; false uses setRepeating.
     */
    private boolean scheduleAlarm(boolean repeat, long interval) {
        boolean result = ForegroundServiceManager.updateCounter(this, 1);
        if (repeat) {
            getAlarmManager().setInexactRepeating(2, SystemClock.elapsedRealtime() + interval, interval, buildRequestIntent(this, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_JOB"));
        } else {
            getAlarmManager().setRepeating(2, SystemClock.elapsedRealtime() + interval, interval, buildRequestIntent(this, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_JOB"));
        }
        return result;
    }

    private void finishRepeating(IStatus status) {
        // Called when the diff found a change; sets state 5, shows the notification with no fixed
        // time and logs code 11.
        logInfo("Repeating finish!");
        // A status whose last life was just spent (state 6) has already left the counter.
        cancelAlarm(isActive(status), 0);
        status.setState(5);
        showNotification(status.getNotificationMode(), -1);
        addLog(11, true);
    }

    /**
     * Null-safe forms of logError and logInfo for the static fetchHttp path.
     */
    protected static void logErrorTo(BaseObserverService parent, String str) {
        if (parent != null) {
            parent.logError(str);
        }
    }

    protected static void logInfoTo(BaseObserverService parent, String str) {
        if (parent != null) {
            parent.logInfo(str);
        }
    }

    /**
     * Only bit 1 of flags is checked: when it is set, only a Wi-Fi network passes, so flags 1 on a
     * mobile connection returns false; without it any active network passes. A missing
     * ConnectivityManager or no active network returns false whatever the flags.
     */
    private boolean isNetworkAllowed(int flags) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            logInfo("manager null");
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            logInfo("info null");
            return false;
        }

        final int type = networkInfo.getType();
        if (NumberUtils.hasFlag(flags, 1)) {
            logInfo("wifi");
            if (type == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Bit 1 of the repeating mode selects scheduleAlarm(false), which uses setRepeating; otherwise
     * the inexact form is used. Sets state 3 and logs code 2; the status is not stored here, so
     * callers store it.
     */
    private void startRepeating(IStatus status) {
        final long interval = status.getInterval();
        if (NumberUtils.hasFlag(status.getRepeatingMode(), 1)) {
            logInfo("Strict Repeating start!");
            scheduleAlarm(false, interval);
        } else {
            logInfo("Repeating start!");
            scheduleAlarm(true, interval);
        }
        status.setState(3);
        addLog(2, true);
    }

    /**
     * Cancels with counter delta -1, sets state 2 and logs code 3; callers store the status.
     */
    private void stopRepeating(IStatus status) {
        logInfo("Repeating stop!");
        cancelJobInexact();
        status.setState(2);
        addLog(3, true);
    }

    /**
     * Handles REQUEST_JOB, the action the alarm sends. The refreshed status is stored before the
     * broadcast, so an unknown status returned by refreshStatus replaces the stored one.
     */
    private void broadcastJobStatus() {
        final IStatus status = refreshStatus();
        Serializations.putIStatus(this, getObserverKey(), status);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    /**
     * Cancels with counter delta 0 and changes no state; used where the status is missing or not
     * active.
     */
    private void stopRepeatingNow() {
        logInfo("Repeating stop!");
        cancelJob();
        addLog(3, true);
    }

    /**
     * Cancel with counter delta 0.
     */
    private boolean cancelJob() {
        return cancelAlarm(false, 0);
    }

    /**
     * Throws instead of returning null; the catch in onHandleIntent logs the failure.
     */
    private AlarmManager getAlarmManager() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            throw new IllegalStateException("couldn't get ALARM_SERVICE");
        } else {
            return alarmManager;
        }
    }

    private void showNotification(int notificationMode, long delayedTime) {
        // Nothing is shown unless bit 32768 of the notification mode is set.
        if (!NumberUtils.hasFlag(notificationMode, 32768)) {
            return;
        }
        // API level 26 is Android O, where channels replace per-notification sound settings.
        final boolean androidO = Build.VERSION.SDK_INT >= 26;
        // Tapping the notification opens StatusActivity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                new Intent(this, StatusActivity.class),
                0);
        final String title = getString(R.string.app_name);
        final String text = getString(R.string.noti_detected_updates);
        final String ticker = getString(R.string.noti_detected_updates);
        // On Android O and later, NotificationHelper.mapFlagsToIndex picks the channel: index 1
        // gives custom_2, 2 gives custom_3, 3 gives custom_4, and any other index keeps custom_1.
        String channelId = "custom_1";
        if (androidO) {
            int index = NotificationHelper.mapFlagsToIndex(notificationMode);
            switch(index) {
                case 1:
                    channelId = "custom_2";
                    break;
                case 2:
                    channelId = "custom_3";
                    break;
                case 3:
                    channelId = "custom_4";
                    break;
            }
        }
        final NotificationCompat.Builder builder = NotificationHelper.buildNotification(this, channelId, title, ticker);
        builder.setTicker(text);
        builder.setContentIntent(pendingIntent);
        // Before Android O, sound and vibration are set per notification instead of per channel
        if (!androidO) {
            int notificationOptions = 0;
            // Bit 1 adds the default sound and bit 2 the default vibration; for example mode 32771
            // (32768 + 1 + 2) sets both.
            if (NumberUtils.hasFlag(notificationMode, 1)) {
                notificationOptions = Notification.DEFAULT_SOUND;
            }
            if (NumberUtils.hasFlag(notificationMode, 2)) {
                notificationOptions |= Notification.DEFAULT_VIBRATE;
            }
            if (notificationOptions != 0) {
                builder.setDefaults(notificationOptions);
            }
        }
        // A value of zero or less, as finishRepeating passes, leaves the builder's own time in
        // place.
        if (delayedTime > 0L) {
            builder.setWhen(delayedTime);
        }
        // Every agent posts under the same NotificationHelper.idDetected.
        NotificationHelper.showNotification(this, NotificationHelper.idDetected, builder);
    }

    /**
     * Returns a new empty log when none is stored, so callers never receive null.
     */
    private IServiceLog getServiceLog() {
        IServiceLog serviceLog = Serializations.getIServiceLog(this, getObserverKey());
        return serviceLog == null ? Serializations.createIServiceLog() : serviceLog;
    }

    /**
     * The wake lock is acquired without a timeout and held until onDestroy; processing starts
     * false for each new instance.
     */
    @Override
    @SuppressLint("WakelockTimeout")
    public void onCreate() {
        super.onCreate();
        logInfo("onCreate");
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getObserverKey());
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        processing = false;
    }

    /**
     * IntentService stops itself once its queue is empty, so releasing here ends the wake lock
     * after the last queued intent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logInfo("onDestroy");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    /**
     * Runs one check and returns the status for the caller to store. It reads the status from
     * storage each time, so a caller that changes the status must store it first. Outcomes: no
     * status or missing settings give flag 1; a job already running gives flag 0x10000 with state
     * unchanged; a disallowed network gives state 4 plus 0x10000; an inactive status gives an
     * unknown status with flag 1; otherwise the page is fetched and compared.
     */
    private IStatus refreshStatus() {
        IObserverResult observerResult;
        final boolean recordLog = true;
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        if (status == null) {
            // With no stored status the alarm is cancelled with delta 0 and a fresh unknown status
            // with flag 1 is returned.
            stopRepeatingNow();
            status = Serializations.createUnknownE2Status();
            status.setExtraFlags(status.getExtraFlags() | 1);
            return status;
        } else {
            final IHttp httpSettings = Serializations.getIHttp(this, getObserverKey());
            final IComparison comparisonSettings = Serializations.getIComparison(this, getObserverKey());
            if (httpSettings == null || comparisonSettings == null) {
                // Missing HTTP or comparison settings stop the alarm with delta -1, set state 2
                // and add flag 1.
                stopRepeating(status);
                status.setExtraFlags(status.getExtraFlags() | 1);
                return status;
            }

            // A job is already running in this service instance
            if (processing) {
                addLog(4, recordLog);
                status.setExtraFlags(status.getExtraFlags() | 0x10000);
                return status;
            }

            // Set before the network check and not cleared on any return path in this method.
            processing = true;
            // Clears a 0x10000 flag left by an earlier run.
            status.setExtraFlags(status.getExtraFlags() & ~0x10000);
            // A restriction of 0 skips the network check entirely.
            int restriction = ((E1Status) status).getNetworkRestriction();
            if (restriction != 0 && !isNetworkAllowed(restriction)) {
                // State 4 together with 0x10000 tells handlePendingJobRequest the check was
                // skipped for the network, so it keeps the alarm.
                status.setState(4);
                status.setExtraFlags(status.getExtraFlags() | 0x10000);
                return status;
            }

            status.setExtraFlags(status.getExtraFlags() & ~0x10000);
            IHttpResult iHttpResult = null;
            // Each check that fetches spends one life whatever the outcome. Example: life 3
            // fetches and leaves 2; life 1 fetches, leaves 0, logs code 12, cancels the alarm with
            // delta -1 while the status is still active, and then sets state 6. Life 0 or less
            // fetches nothing, so the status falls to state 4 with flag 2 below.
            int life = status.getLife();
            if (isActive(status)) {
                // Setting state 3 first clears a state 4 left by an earlier failed or skipped run.
                status.setState(3);
                if (life > 0) {
                    iHttpResult = fetchHttp(this, httpSettings, recordLog);
                    life--;
                    status.setLife(life);
                    if (life <= 0) {
                        addLog(12, recordLog);
                        stopAlarmAndLog();
                        status.setState(6);
                    }
                }
                // Only a 200 result is compared; a null result or any other code goes to state 4
                // (or stays 6) with flag 2 below.
                if (iHttpResult != null && iHttpResult.getResponseCode() == 200) {
                    DiffLogic diffLogic;
                    try {
                        // DiffLogic is built from the comparison settings and the new text lines
                        // and may throw DiffException.
                        diffLogic = new DiffLogic(comparisonSettings, iHttpResult.getTextList());
                        // true means a change was found; the result's time stamp and numbers are
                        // copied into the status so it can show them on its own.
                        boolean changed = diffLogic.diff(0);
                        observerResult = diffLogic.getObserverResult();
                        status.setHasResult(true);
                        status.setTimeStamp(observerResult.getTimeStamp());
                        status.setInitialDouble(observerResult.getInitialDouble());
                        status.setCurrentDouble(observerResult.getCurrentDouble());
                        // The result is stored whether or not a change was found.
                        Serializations.putIObserverResult(this, getObserverKey(), observerResult);
                        if (changed) {
                            // A change cancels the alarm, sets state 5, may notify and logs code
                            // 11.
                            finishRepeating(status);
                        }
                        // Flag 2 is cleared only after a successful comparison.
                        status.setExtraFlags(status.getExtraFlags() & ~2);
                    } catch (DiffLogic.DiffException e) {
                        // On DiffException the stored result is removed, flag 4 set and code 10
                        // logged; the state stays 3 or 6 and flag 2 is not touched.
                        Serializations.removeIObserverResult(this, getObserverKey());
                        status.setExtraFlags(status.getExtraFlags() | 4);
                        addLog(10, recordLog);
                        logError(e.getMessage());
                    }
                    return status;
                }

                // A status whose last life was just spent keeps state 6, its alarm already gone.
                if (isActive(status)) {
                    // For example a 404 with life left ends here with state 4 and flag 2; the
                    // alarm stays until handlePendingJobRequest stops it.
                    status.setState(4);
                }
                status.setExtraFlags(status.getExtraFlags() | 2);

                return status;
            } else {
                // An inactive status, for example state 2 or 5, cancels with delta 0 and yields an
                // unknown status with flag 1.
                stopRepeatingNow();
                status = Serializations.createUnknownE2Status();
                status.setExtraFlags(status.getExtraFlags() | 1);
                return status;
            }
        }
    }

    /**
     * Called when life runs out: it cancels with delta -1 while the status is still active and
     * logs code 3; the caller sets state 6 afterwards, which finishRepeating relies on to pass
     * delta 0.
     */
    private void stopAlarmAndLog() {
        logInfo("Repeating stop!");
        cancelJobInexact();
        addLog(3, true);
    }

    /**
     * Removes all six records kept under the observer key.
     */
    private void clearSavedData() {
        Serializations.removeIHttp(this, getObserverKey());
        Serializations.removeIHttpResult(this, getObserverKey());
        Serializations.removeIComparison(this, getObserverKey());
        Serializations.removeIStatus(this, getObserverKey());
        Serializations.removeIObserverResult(this, getObserverKey());
        Serializations.removeIServiceLog(this, getObserverKey());
    }

    /**
     * Cancel with counter delta -1.
     */
    private boolean cancelJobInexact() {
        return cancelAlarm(true, 0);
    }

    /**
     * Stores the status from the intent as given, changes no alarm and echoes it back; without the
     * extra nothing happens.
     */
    protected final void handleChangeRequest(Intent intent) {
        if (intent.hasExtra("extra_status")) {
            IStatus status = (IStatus) intent.getSerializableExtra("extra_status");
            Serializations.putIStatus(this, getObserverKey(), status);
            LocalBroadcastManager
                    .getInstance(this)
                    .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                            .putExtra("extra_id", getRequestId())
                            .putExtra("extra_status", status));
        }
    }

    protected final void logInfo(String str) {
        // String.valueOf turns a null message into the text "null".
        ObserverUtils.logEvent(getObserverKey(), String.valueOf(str));
    }

    /**
     * AlarmManager alarms do not survive a reboot, so an active status with life left is
     * rescheduled here and ends in state 3 even if it was 4. The status read is written back
     * afterwards.
     */
    protected final void handleBootRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        if ((status != null) && isActive(status) && (status.getLife() > 0)) {
            startRepeating(status);
        }
        Serializations.putIStatus(this, getObserverKey(), status);
    }

    /**
     * Passes counter delta 0 with the given options; a missing extra sends options 0.
     */
    protected final void handleForegroundRequest(Intent intent) {
        int options = 0;
        if (intent.hasExtra("extra_foreground_options")) {
            options = intent.getIntExtra("extra_foreground_options", 0);
        }
        ForegroundServiceManager.updateCounterWithFlags(this, 0, options);
    }

    protected final void logError(String str) {
        ObserverUtils.logError(getObserverKey(), String.valueOf(str));
    }

    /**
     * Only the first entry of each comparison list is dumped; the text lists are written only when
     * both the comparison and the result are stored.
     */
    protected final void handleDebugRequest() {
        IComparison iComparison = Serializations.getIComparison(this, getObserverKey());
        if (iComparison != null) {
            List<INormalComparison> iNormalComparisons = iComparison.getINormalComparisons();
            if (iNormalComparisons != null) {
                DebugLog.writeLine("normal_comparison.txt", DebugLog.dumpObject(iNormalComparisons.get(0)));
            } else {
                DebugLog.writeLine("normal_comparison.txt", "null");
            }
            List<INumberComparison> iNumberComparisons = iComparison.getINumberComparisons();
            if (iNumberComparisons != null) {
                DebugLog.writeLine("number_comparison.txt", DebugLog.dumpObject(iNumberComparisons.get(0)));
            } else {
                DebugLog.writeLine("number_comparison.txt", "null");
            }
        }
        IObserverResult observerResult = Serializations.getIObserverResult(this, getObserverKey());
        if (!(iComparison == null || observerResult == null)) {
            DebugLog.writeLines("original.txt", iComparison.getTextList());
            DebugLog.writeLines("actual.txt", observerResult.getTextList());
            DebugLog.writeLines("left.txt", observerResult.getLeftList());
            DebugLog.writeLines("right.txt", observerResult.getRightList());
        }
    }

    /**
     * extra_required_data is a bitmask: 1 HTTP settings, 2 HTTP result, 4 comparison, 8 status, 16
     * observer result, 32 log. For example 9 returns the HTTP settings and the status. Without the
     * extra no broadcast is sent; a record that isn't stored is sent as a null extra.
     */
    protected final void handleDataRequest(Intent intent) {
        if (intent.hasExtra("extra_required_data")) {
            int kinds = intent.getIntExtra("extra_required_data", 0);
            Intent response = new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_DATA").putExtra("extra_id", getRequestId());
            if (NumberUtils.hasFlag(kinds, 1)) {
                response.putExtra("extra_http", Serializations.getIHttp(this, getObserverKey()));
            }
            if (NumberUtils.hasFlag(kinds, 2)) {
                response.putExtra("extra_http_result", Serializations.getIHttpResult(this, getObserverKey()));
            }
            if (NumberUtils.hasFlag(kinds, 4)) {
                response.putExtra("extra_comparison", Serializations.getIComparison(this, getObserverKey()));
            }
            if (NumberUtils.hasFlag(kinds, 8)) {
                response.putExtra("extra_status", Serializations.getIStatus(this, getObserverKey()));
            }
            if (NumberUtils.hasFlag(kinds, 16)) {
                response.putExtra("extra_observer", Serializations.getIObserverResult(this, getObserverKey()));
            }
            if (NumberUtils.hasFlag(kinds, 32)) {
                response.putExtra("extra_log", Serializations.getIServiceLog(this, getObserverKey()));
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(response);
        }
    }

    protected final void handleDeleteRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        // An active status is stopped with delta -1, anything else with delta 0, so the counter
        // drops only when an alarm was counted.
        if (status == null || !isActive(status)) {
            stopRepeatingNow();
        } else {
            stopRepeating(status);
        }
        // All records are removed and a null status is broadcast so receivers see the observer
        // gone.
        clearSavedData();
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", (Serializable) null));
    }

    /**
     * A one-off fetch with recordLog false, so the service log is untouched; since this service is
     * passed as parent, the stored HTTP result is still replaced or removed. The broadcast result
     * may be null.
     */
    protected final void handleHttpRequest(Intent intent) {
        final IHttpResult httpResult;
        if (intent.hasExtra("extra_http")) {
            final IHttp httpSettings = (IHttp) intent.getSerializableExtra("extra_http");
            httpResult = fetchHttp(this, httpSettings, false);
        } else {
            httpResult = null;
            logError("EXTRA_HTTP not found");
        }
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_HTTP")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_http_result", httpResult));
    }

    /**
     * Sends the stored log, or a new empty one when none is stored.
     */
    protected final void handleLogRequest() {
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_LOG")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_log", getServiceLog()));
    }

    /**
     * Starts a new round from the previous result: the chosen range of the merged lines becomes
     * the new comparison baseline, old output is cleared, life is set to 100 and the alarm
     * scheduled.
     */
    protected final void handleRestartRequest(Intent intent) {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        IComparison comparison = Serializations.getIComparison(this, getObserverKey());
        IObserverResult iObserverResult = Serializations.getIObserverResult(this, getObserverKey());
        if (status == null
                || comparison == null
                || iObserverResult == null) {
            // If any of the three records is missing, the alarm is stopped and an unknown status
            // with flag 1 is broadcast but not stored.
            if (status == null || !isActive(status)) {
                stopRepeatingNow();
            } else {
                stopRepeating(status);
            }
            status = Serializations.createUnknownE2Status();
            status.setExtraFlags(status.getExtraFlags() | 1);
        } else {
            // Only states 5 and 7 restart; any other state returns with no broadcast.
            if (status.getState() != 5
                    && status.getState() != 7) {
                return;
            }
            // The default range is the whole merged list; both index extras must be present to
            // override it, for example from 2 to 10.
            int indexFrom = 0;
            int indexTo = iObserverResult.getMergedSize();
            if (intent.hasExtra("extra_from_index") && intent.hasExtra("extra_to_index")) {
                indexFrom = intent.getIntExtra("extra_from_index", 0);
                indexTo = intent.getIntExtra("extra_to_index", indexTo);
            }
            Serializations.putIComparison(
                    this,
                    getObserverKey(),
                    ObserverUtils.buildComparison(comparison, iObserverResult, indexFrom, indexTo));
            // Old output and log are cleared so the next check starts from the new baseline.
            Serializations.removeIHttpResult(this, getObserverKey());
            Serializations.removeIObserverResult(this, getObserverKey());
            Serializations.removeIServiceLog(this, getObserverKey());
            status.setHasResult(false);
            // startRepeating sets state 3 and adds 1 to the counter; the status is stored before
            // the broadcast.
            status.setLife(100);
            startRepeating(status);
            Serializations.putIStatus(this, getObserverKey(), status);
        }
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    protected final void handlePendingJobRequest() {
        // Cleared first so refreshStatus always runs a check here.
        processing = false;
        IStatus status = refreshStatus();
        // State 4 without 0x10000 means the fetch itself failed, so repeating stops with state 2;
        // state 4 with 0x10000 came from the network check and keeps the alarm.
        if (status.getState() == 4) {
            if (!NumberUtils.hasFlag(status.getExtraFlags(), 65536)) {
                stopRepeating(status);
            }
        }
        Serializations.putIStatus(this, getObserverKey(), status);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    /**
     * HTTP and comparison settings are stored only when present; a status from the intent is
     * preferred over the stored one, and either loses its result mark.
     */
    protected final void handleSettingsRequest(Intent intent) {
        if (intent.hasExtra("extra_http")) {
            IHttp iHttp = (IHttp) intent.getSerializableExtra("extra_http");
            Serializations.putIHttp(this, getObserverKey(), iHttp);
        }
        if (intent.hasExtra("extra_comparison")) {
            IComparison comparison = (IComparison) intent.getSerializableExtra("extra_comparison");
            Serializations.putIComparison(this, getObserverKey(), comparison);
        }
        IStatus status;
        if (intent.hasExtra("extra_status")) {
            status = (IStatus) intent.getSerializableExtra("extra_status");
            status.setHasResult(false);
        } else {
            status = Serializations.getIStatus(this, getObserverKey());
            if (status != null) {
                status.setHasResult(false);
            }
        }
        Serializations.putIStatus(this, getObserverKey(), status);
        // Old output is cleared because it belongs to the previous settings.
        Serializations.removeIHttpResult(this, getObserverKey());
        Serializations.removeIObserverResult(this, getObserverKey());
        Serializations.removeIServiceLog(this, getObserverKey());
        // The log was removed just before, so the new log starts with this code 1 entry.
        addLog(1, true);
    }

    protected final void handleRefreshRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        // Life is set to 101 and stored before refreshStatus reads it again; the immediate check
        // spends one, leaving 100. A missing or inactive status is broadcast as read, possibly
        // null.
        if (status != null && isActive(status)) {
            status.setLife(101);
            Serializations.putIStatus(this, getObserverKey(), status);
            status = refreshStatus();
            Serializations.putIStatus(this, getObserverKey(), status);
        }
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    /**
     * Sends the stored result, or null when none is stored.
     */
    protected final void handleResultRequest() {
        IObserverResult iObserverResult = Serializations.getIObserverResult(this, getObserverKey());
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_RESULT")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_observer", iObserverResult));
    }

    protected final void handleReviveRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        // An active status or one in state 6 gets life 100, stored first because
        // handleStartRequest reads it again.
        if (status != null && (isActive(status) || status.getState() == 6)) {
            status.setLife(100);
            Serializations.putIStatus(this, getObserverKey(), status);
            if (status.getState() == 6) {
                // From state 6, handleStartRequest schedules the alarm, sets state 3 and
                // broadcasts, so this returns to avoid a second broadcast.
                handleStartRequest();
                return;
            }
        }
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    /**
     * Starts only from state 2; a missing status sends no broadcast.
     */
    protected final void handleSafeStartRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        if (status != null) {
            if (status.getState() == 2) {
                startRepeating(status);
            }
            Serializations.putIStatus(this, getObserverKey(), status);
            LocalBroadcastManager
                    .getInstance(this)
                    .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                            .putExtra("extra_id", getRequestId())
                            .putExtra("extra_status", status));
        }
    }

    /**
     * Stops only an active status; a missing status sends no broadcast.
     */
    protected final void handleSafeStopRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        if (status != null) {
            if (isActive(status)) {
                stopRepeating(status);
            }
            Serializations.putIStatus(this, getObserverKey(), status);
            LocalBroadcastManager
                    .getInstance(this)
                    .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                            .putExtra("extra_id", getRequestId())
                            .putExtra("extra_status", status));
        }
    }

    /**
     * An active status is stopped first (delta -1) and then started (+1), so the counter nets zero
     * and one alarm remains; an inactive one, for example state 5 or 6, is just started. A missing
     * status is replaced by a stored unknown status with flag 1.
     */
    protected final void handleStartRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        if (status == null) {
            stopRepeatingNow();
            status = Serializations.createUnknownE2Status();
            status.setExtraFlags(status.getExtraFlags() | 1);
        } else {
            if (isActive(status)) {
                stopRepeating(status);
            }
            startRepeating(status);
        }
        Serializations.putIStatus(this, getObserverKey(), status);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    /**
     * Runs no check; the broadcast status may be null.
     */
    protected final void handleStatusRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    protected final void handleStopRequest() {
        IStatus status = Serializations.getIStatus(this, getObserverKey());
        // A missing or inactive status is replaced in storage by an unknown status with flag 1; an
        // active one goes to state 2.
        if (status == null || !isActive(status)) {
            stopRepeatingNow();
            status = Serializations.createUnknownE2Status();
            status.setExtraFlags(status.getExtraFlags() | 1);
        } else {
            stopRepeating(status);
        }
        Serializations.putIStatus(this, getObserverKey(), status);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(new Intent("jp.gr.java_conf.yamato.android.websiteobserver.service.RESPONSE_STATUS")
                        .putExtra("extra_id", getRequestId())
                        .putExtra("extra_status", status));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        logInfo("onHandleIntent");
        // The lock keeps the agents' worker threads from installing the process-wide cookie
        // handler twice; once a default exists it is kept.
        synchronized (cookieLock) {
            if (CookieHandler.getDefault() == null) {
                CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
            }
        }

        try {
            // A null intent is logged and ignored.
            if (intent == null) {
                logInfo("Invalid Request: null");
                appendLog("Invalid Request: null");
                return;
            }

            String action = intent.getAction();
            // Actions not listed in actionFilter are logged to the service log and dropped.
            if (!actionFilter.matchAction(action)) {
                logInfo("Invalid Request: " + action);
                appendLog("Invalid Request: " + action);
                return;
            }

            if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_HTTP")) {
                logInfo("Handling REQUEST_HTTP");
                handleHttpRequest(intent);
                logInfo("REQUEST_HTTP Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SETTINGS")) {
                logInfo("Handling REQUEST_SETTINGS");
                handleSettingsRequest(intent);
                logInfo("REQUEST_SETTINGS Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_CHANGE")) {
                logInfo("Handling REQUEST_CHANGE");
                handleChangeRequest(intent);
                logInfo("REQUEST_CHANGE Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DELETE")) {
                logInfo("Handling REQUEST_DELETE");
                handleDeleteRequest();
                logInfo("REQUEST_DELETE Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STATUS")) {
                logInfo("Handling REQUEST_STATUS");
                handleStatusRequest();
                logInfo("REQUEST_STATUS Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESULT")) {
                logInfo("Handling REQUEST_RESULT");
                handleResultRequest();
                logInfo("REQUEST_RESULT Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_LOG")) {
                logInfo("Handling REQUEST_LOG");
                handleLogRequest();
                logInfo("REQUEST_LOG Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DATA")) {
                logInfo("Handling REQUEST_DATA");
                handleDataRequest(intent);
                logInfo("REQUEST_DATA Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_JOB")) {
                logInfo("Handling REQUEST_JOB");
                broadcastJobStatus();
                logInfo("REQUEST_JOB Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_PENDING_JOB")) {
                logInfo("Handling REQUEST_PENDING_JOB");
                handlePendingJobRequest();
                logInfo("REQUEST_PENDING_JOB Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_REFRESH")) {
                logInfo("Handling REQUEST_REFRESH");
                handleRefreshRequest();
                logInfo("REQUEST_REFRESH Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_REVIVE")) {
                logInfo("Handling REQUEST_REVIVE");
                handleReviveRequest();
                logInfo("REQUEST_REVIVE Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_RESTART")) {
                logInfo("Handling REQUEST_RESTART");
                handleRestartRequest(intent);
                logInfo("REQUEST_RESTART Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_START")) {
                logInfo("Handling REQUEST_START");
                handleStartRequest();
                logInfo("REQUEST_START Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_STOP")) {
                logInfo("Handling REQUEST_STOP");
                handleStopRequest();
                logInfo("REQUEST_STOP Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SAFE_START")) {
                logInfo("Handling REQUEST_SAFE_START");
                handleSafeStartRequest();
                logInfo("REQUEST_SAFE_START Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_SAFE_STOP")) {
                logInfo("Handling REQUEST_SAFE_STOP");
                handleSafeStopRequest();
                logInfo("REQUEST_SAFE_STOP Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_CONTROL_FOREGROUND")) {
                logInfo("Handling REQUEST_CONTROL_FOREGROUND");
                handleForegroundRequest(intent);
                logInfo("REQUEST_CONTROL_FOREGROUND Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_BOOT")) {
                logInfo("Handling REQUEST_BOOT");
                handleBootRequest();
                logInfo("REQUEST_BOOT Done");
            } else if (TextUtils.equals(action, "jp.gr.java_conf.yamato.android.websiteobserver.service.REQUEST_DEBUG")) {
                logInfo("Handling REQUEST_DEBUG");
                handleDebugRequest();
                logInfo("REQUEST_DEBUG Done");
            }
        } catch (Exception e) {
            // Any exception from a handler, for example IllegalStateException from
            // getAlarmManager, is printed and appended with its stack trace to the service log; no
            // response broadcast is sent for that request, and the worker goes on with the next
            // intent.
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            String stackTrace = stringWriter.toString();
            appendLog(e.getMessage());
            appendLog(stackTrace);
            logInfo("Some Error Occurred! " + e.getClass().getName());
        }
    }
}
