package jp.gr.java_conf.yamato.android.websiteobserver;

import android.app.Activity;

import java.util.Set;

import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.dialogs.NormalComparisonDialog;
import jp.gr.java_conf.yamato.android.websiteobserver.dialogs.NumberObservationDialog;
import jp.gr.java_conf.yamato.android.websiteobserver.dialogs.WordComparisonDialog;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;
import uilib.dialog.presenter.DialogController;
import uilib.dialog.presenter.DialogHolder;

/**
 * Bundles one site's HTTP, comparison and status settings and opens the matching comparison
 * dialog.
 */
public class SiteSettings {

    public interface SettingsCallback {
        void onSettingsReady(int id, SiteSettings settings);
    }

    /**
     * pair[0] is the minutes part and pair[1] the hours part, as split and rounded by
     * NumberUtils.splitDurationRounded.
     */
    public static int[] toIntPair(long millis) {
        int[] pair = new int[2];
        long[] parts = NumberUtils.splitDurationRounded(millis, NumberUtils.unitMinutes, NumberUtils.unitHours);
        pair[0] = (int) parts[NumberUtils.unitMinutes];
        pair[1] = (int) parts[NumberUtils.unitHours];
        return pair;
    }

    private DialogController database;
    private IHttp http;
    private IComparison comparison;
    private IStatus status;
    private boolean enabled;
    private Set<String> items;

    /**
     * Values are stored without checks. Null http, comparison or status makes startComparison do
     * nothing.
     */
    public SiteSettings(DialogController database, IHttp http,
                        IComparison comparison, IStatus status,
                        boolean enabled, Set<String> items) {
        this.database = database;
        this.http = http;
        this.comparison = comparison;
        this.status = status;
        this.enabled = enabled;
        this.items = items;
    }

    public Set<String> getItems() {
        return items;
    }

    /**
     * The relay forwards the finished settings to the service and then to the callback.
     */
    public void startComparison(Activity activity, Set<Integer> versions, int requestId, SettingsCallback callback) {
        SettingsRelay relay = new SettingsRelay(this, requestId, activity, callback);
        // No dialog opens if any part is null or the status state is 0.
        if (null != http && null != comparison && null != status) {
            if (0 == status.getState()) {
                return;
            }
        } else {
            return;
        }

        DialogHolder holder;
        // A mode other than 1, 2 or 3 shows nothing.
        switch (comparison.getMode()) {
            case 1:
                NormalComparisonDialog normalComparison = new NormalComparisonDialog(activity, versions, this, relay);
                // The enabled flag is what gets passed to setAppCompat.
                normalComparison.setAppCompat(this.enabled);
                holder = new DialogHolder(database, normalComparison);
                holder.show();
                break;

            case 2:
                NumberObservationDialog numberComparison = new NumberObservationDialog(activity, versions, this, relay);
                numberComparison.setAppCompat(this.enabled);
                holder = new DialogHolder(database, numberComparison);
                holder.show();
                break;

            case 3:
                WordComparisonDialog wordComparison = new WordComparisonDialog(activity, versions, this, relay);
                wordComparison.setAppCompat(this.enabled);
                holder = new DialogHolder(database, wordComparison);
                holder.show();
                break;
        }
    }

    // 外部から変更できるようにしてあります
    public void setStatus(IStatus status) {
        this.status = status;
    }

    public DialogController getDatabase() {
        return database;
    }

    public IComparison getComparison() {
        return comparison;
    }

    public IHttp getHttp() {
        return http;
    }

    public IStatus getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
