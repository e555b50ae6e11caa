/*
 * Holds one observed site's HTTP, comparison and status settings. startComparison opens the
 * settings dialog that matches the comparison mode. The dialog is given a SettingsRelay as its
 * callback, and the relay forwards the result to the agent service. Only status can be replaced
 * after construction, through setStatus.
 */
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

public class SiteSettings {

    public interface SettingsCallback {
        void onSettingsReady(int id, SiteSettings settings);
    }

    /**
     * Returns {minutes, hours} from NumberUtils.splitDurationRounded, picking each unit by index;
     * the parts are cast to int.
     */
    public static int[] toIntPair(long millis) {
        int[] pair = new int[2];
        long[] parts = NumberUtils.splitDurationRounded(millis, NumberUtils.unitMinutes, NumberUtils.unitHours);
        pair[0] = (int) parts[NumberUtils.unitMinutes];
        pair[1] = (int) parts[NumberUtils.unitHours];
        return pair;
    }

    private DialogController dialogHost;
    private IHttp http;
    private IComparison comparison;
    private IStatus status;
    private boolean appCompat;
    private Set<String> categories;

    public SiteSettings(DialogController dialogHost, IHttp http,
                        IComparison comparison, IStatus status,
                        boolean appCompat, Set<String> categories) {
        this.dialogHost = dialogHost;
        this.http = http;
        this.comparison = comparison;
        this.status = status;
        this.appCompat = appCompat;
        this.categories = categories;
    }

    public Set<String> getCategories() {
        return categories;
    }

    /**
     * The relay is created first but is used only if a dialog is opened. Nothing is shown when
     * http, comparison or status is null, or when the status state is 0. Mode 1 opens the normal
     * dialog, mode 2 the number dialog and mode 3 the word dialog. Any other mode shows nothing.
     * Each dialog follows this object's appCompat setting and is shown through dialogHost.
     */
    public void startComparison(Activity activity, Set<Integer> ids, int requiredData, SettingsCallback callback) {
        SettingsRelay relay = new SettingsRelay(this, requiredData, activity, callback);
        if (null != http && null != comparison && null != status) {
            if (0 == status.getState()) {
                return;
            }
        } else {
            return;
        }

        DialogHolder holder;
        switch (comparison.getMode()) {
            case 1:
                NormalComparisonDialog normalComparison = new NormalComparisonDialog(activity, ids, this, relay);
                normalComparison.setAppCompat(this.appCompat);
                holder = new DialogHolder(dialogHost, normalComparison);
                holder.show();
                break;

            case 2:
                NumberObservationDialog numberComparison = new NumberObservationDialog(activity, ids, this, relay);
                numberComparison.setAppCompat(this.appCompat);
                holder = new DialogHolder(dialogHost, numberComparison);
                holder.show();
                break;

            case 3:
                WordComparisonDialog wordComparison = new WordComparisonDialog(activity, ids, this, relay);
                wordComparison.setAppCompat(this.appCompat);
                holder = new DialogHolder(dialogHost, wordComparison);
                holder.show();
                break;
        }
    }

    // 外部から変更できるようにしてあります
    public void setStatus(IStatus status) {
        // A new status changes the state check that the next startComparison call makes.
        this.status = status;
    }

    public DialogController getDialogHost() {
        return dialogHost;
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

    public boolean isAppCompat() {
        return appCompat;
    }

}
