/*
 * Opens the owning dialog's category picker when the select-category button is clicked.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.view.View;

class SelectCategoryClickListener implements View.OnClickListener {
    final ObservationDialog dialog;

    SelectCategoryClickListener(ObservationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.selectCategory();
    }
}
