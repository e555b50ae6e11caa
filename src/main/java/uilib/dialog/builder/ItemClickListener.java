/*
 * Maps a tap on row which to the ListItem at the same index and runs its onClick; the array order
 * must match the row order.
 */
package uilib.dialog.builder;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {

    final ListDialogBuilder owner;

    final ListDialogBuilder.ListItem[] items;

    ItemClickListener(ListDialogBuilder owner, ListDialogBuilder.ListItem[] items) {
        this.owner = owner;
        this.items = items;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        items[which].onClick();
    }
}
