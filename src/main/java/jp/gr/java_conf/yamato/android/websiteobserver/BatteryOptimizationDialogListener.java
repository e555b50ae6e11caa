/*
 * When the dialog's positive button is pressed on API 23 or later, opens the system screen that
 * lists battery optimization exemptions. The version check is needed because that settings action
 * does not exist on older releases.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

// Android M 以降のバッテリー最適化解除用
class BatteryOptimizationDialogListener implements DialogInterface.OnClickListener {
    final StatusActivity activity;

    BatteryOptimizationDialogListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
