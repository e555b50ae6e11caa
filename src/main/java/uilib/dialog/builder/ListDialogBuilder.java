/*
 * Builds a list dialog in one of two ways. It takes either plain labels with one click listener,
 * or ListItem objects whose labels are copied in order and whose own onClick runs on a tap through
 * an ItemClickListener. Both factories return null for an empty array, so create then returns
 * null. When no item listener is set, taps go to the base class button listener instead.
 */
package uilib.dialog.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;


public class ListDialogBuilder extends AbstractDialogBuilder {

    private CharSequence[] items;

    private DialogInterface.OnClickListener listener;

    /**
     * コンテキスト、ダイアログのタイトル、項目、項目のリスナーをから構築します.
     * @param context コンテキスト
     * @param title ダイアログのタイトル
     * @param items 項目
     * @param listener 項目のリスナー
     */
    public ListDialogBuilder(Context context, int title, CharSequence[] items, DialogInterface.OnClickListener listener) {
        super(context, title);
        setItems(items, listener);
    }

    public ListDialogBuilder(Context context, CharSequence title, ListItem[] items) {
        super(context, title);
        setItemsFromActions(items);
    }

    private void setItemsFromActions(ListItem[] listItems) {
        items = new CharSequence[listItems.length];
        for (int i = 0; i < items.length; i++) {
            // Label i matches listItems[i], which ItemClickListener relies on to find the tapped
            // item.
            items[i] = listItems[i].getText();
        }
        listener = new ItemClickListener(this, listItems);
    }

    private void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected AlertDialog.Builder createBuilder(int theme) {
        // An empty list yields no builder, so create returns null and nothing is shown.
        if (items.length > 0) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(getContext(), theme);
            } else {
                builder = new AlertDialog.Builder(getContext());
            }
            (listener != null ? builder.setItems(items, listener) : builder.setItems(items, getClickListener())).create();
            return builder;
        } else {
            return null;
        }
    }

    @Override
    protected androidx.appcompat.app.AlertDialog.Builder createCompatBuilder(int theme) {
        // items must be non-null here because its length is read first.
        if (items.length > 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), theme);
            if (listener != null) {
                builder.setItems(items, listener);
            } else {
                builder.setItems(items, getClickListener());
            }

            // The base class calls create again on the returned builder and uses that second
            // dialog.
            builder.create();
            return builder;
        } else {
            return null;
        }
    }

    /**
     * A labelled action for the second constructor. onClick takes no arguments, so any state it
     * needs must live in the subclass.
     */
    public abstract static class ListItem {

        private CharSequence text;

        public ListItem(CharSequence text) {
            this.text = text;
        }

        protected abstract void onClick();

        public CharSequence getText() {
            return text;
        }
    }
}
