/*
 * Copies the category chosen in the category list into the owning dialog's category field, looking
 * it up in the same array that the list shows.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.content.DialogInterface;

class CategoryItemClickListener implements DialogInterface.OnClickListener {
    final ObservationDialog dialog;
    final String[] categories;
    CategoryItemClickListener(ObservationDialog dialog, String[] categories) {
        this.dialog = dialog;
        this.categories = categories;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // Negative button codes and any index outside the array are ignored.
        if (index >= 0 && index < categories.length) {
            String item = categories[index];
            this.dialog.categoryField.setText(item);
        }
    }
}
