/*
 * Saves the show-hints setting when the first checkbox of a multi-choice dialog is toggled,
 * writing the new checked state to the activity's preferences; other positions are ignored.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.DialogInterface;

class ShowHintsChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final StatusActivity activity;

    ShowHintsChoiceListener(StatusActivity a) {

        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

        switch (which) {
            case 0:
                activity.preferences.putBoolean("key_show_hints", isChecked);
                break;
        }
    }
}
