/*
 * Builds a dialog of checkable items whose states live in the caller's boolean array. That array
 * is passed to the builder as the initial states and is updated by CheckListener on every tap, so
 * it holds the user's choices afterwards. The constructor rejects arrays of different lengths
 * before storing either one. An empty item array makes both factories return null, so create
 * returns null.
 */
package uilib.dialog.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;


public class MultiChoiceDialogBuilder extends AbstractDialogBuilder {

    private CharSequence[] items;

    /**
     * Package-visible so CheckListener can write taps into it; its length equals items.length, as
     * checked in the constructor.
     */
    boolean[] checked;

    DialogInterface.OnMultiChoiceClickListener listener;

    /**
     * Created once per builder and passed as the platform listener for every dialog, so the
     * caller's listener stays optional.
     */
    private final DialogInterface.OnMultiChoiceClickListener checkListener;

    public MultiChoiceDialogBuilder(Context context,
            int title, CharSequence[] items, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        super(context, title);
        this.checkListener = new CheckListener(this);

        setItemsAndListener(items, checked, listener);
    }

    private void validateItems(CharSequence[] items, boolean[] checked) {
        // A null array in either argument fails here with NullPointerException when its length is
        // read.
        if (items.length != checked.length) {
            throw new IllegalArgumentException("The both arrays of items and checked must be the same length.");
        }
    }

    private void setItemsAndListener(CharSequence[] items, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        validateItems(items, checked);
        this.items = items;
        this.checked = checked;
        this.listener = listener;
    }

    @Override
    protected AlertDialog.Builder createBuilder(int theme) {
        if (items.length > 0) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(getContext(), theme);
            } else {
                builder = new AlertDialog.Builder(getContext());
            }
            builder.setMultiChoiceItems(items, checked, checkListener).create();
            return builder;
        } else {
            return null;
        }
    }

    @Override
    protected androidx.appcompat.app.AlertDialog.Builder createCompatBuilder(int theme) {
        if (items.length > 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), theme);
            builder.setMultiChoiceItems(items, checked, checkListener);
            builder.create();
            return builder;
        } else {
            return null;
        }
    }
}
