/*
 * Starts the check that matches the checked mode radio: web view or text starts a normal check,
 * text words a word check.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

  final WebViewActivity activity;

  SearchClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.webViewRadio.isChecked() || activity.textRadio.isChecked()) {
      activity.startNormalCheck();
    }
    else if (activity.textWordsRadio.isChecked()) {
      activity.startWordCheck();
    }

    // A separate if rather than part of the chain above, so the numeric radio is tested on its
    // own.
    if (activity.numericRadio.isChecked()) {
      activity.startNumericCheck();
    }
  }

}
