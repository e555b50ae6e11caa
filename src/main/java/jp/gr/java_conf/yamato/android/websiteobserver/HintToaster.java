/*
 * Shows hint toasts gated by the "key_show_hints" preference, which counts as on when unset, and
 * keeps at most one such toast alive at a time.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.widget.Toast;

public class HintToaster {

    private Context context;
    private AppPreferences hintPrefs;
    private Toast toast;

    public HintToaster(Context context) {
        this.context = context;
        this.hintPrefs = new AppPreferences(context);
    }

    private boolean shouldShowHints() {
        return hintPrefs.getBoolean("key_show_hints", true);
    }

    public void cancel() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Cancels the previous toast before checking the preference, so a pending hint is dismissed
     * even when hints have been switched off.
     */
    public void show(int resId, int duration) {
        cancel();
        if (shouldShowHints()) {
            toast = Toast.makeText(context, resId, duration);
            toast.show();
        }
    }
}
