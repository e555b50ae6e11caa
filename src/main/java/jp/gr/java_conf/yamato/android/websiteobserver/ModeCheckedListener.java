/*
 * Maps the chosen comparison-mode radio button to a page of the activity's ViewFlipper. Both text
 * modes share page 1, numeric uses page 2, and web view uses page 0. An id not listed changes
 * nothing.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.widget.RadioGroup;
import android.widget.Toast;

class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final WebViewActivity activity;

    ModeCheckedListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.rbText:
            case R.id.rbTextWords:
                activity.flipper.setDisplayedChild(1);
                activity.hintToaster.show(R.string.hint_choose_text, Toast.LENGTH_LONG);
                break;

            case R.id.rbNumeric:
                activity.flipper.setDisplayedChild(2);
                activity.hintToaster.show(R.string.hint_choose_numeric, Toast.LENGTH_LONG);
                break;

            case R.id.rbWebView:
                activity.flipper.setDisplayedChild(0);
                // The web view page has no hint, so any hint still showing from another mode is
                // dismissed.
                activity.hintToaster.cancel();
                break;
        }
    }
}
