/*
 * Tracks the dialogs it shows in a set so they can be closed together. show records a dialog and
 * displays it, and dismiss closes it if visible and forgets it. dismissAll closes every tracked
 * dialog still visible and then clears the set. A dialog closed some other way stays in the set
 * until dismiss or dismissAll.
 */
package uilib.dialog.presenter;

import android.app.Dialog;

import java.util.HashSet;
import java.util.Set;

public class DialogManager implements DialogController {

    /** 画面に表示されるダイアログ */
    private Set<Dialog> dialogs = new HashSet<Dialog>();

    /** {@inheritDoc} */
    @Override
    public void show(Dialog dialog) {
        // The set ignores duplicates, so showing the same dialog twice tracks it once.
        addDialog(dialog);

        dialog.show();
    }

    /** {@inheritDoc} */
    @Override
    public void dismiss(Dialog dialog) {
        // A null or already closed dialog is not dismissed but is still removed from the set.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        removeDialog(dialog);
    }

    /** {@inheritDoc} */
    @Override
    public void dismissAll() {
        dismissShowing();

        clearDialogs();
    }

    /**
     * ダイアログをすべて閉じます.
     */
    private void dismissShowing() {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 管理中のダイアログリストをクリアします.
     */
    private void clearDialogs() {
        dialogs.clear();
    }

    /**
     * ダイアログを追加します.
     * @param dialog 追加するダイアログ
     * @return 追加できた場合はtrue、すでに存在している場合はfalse
     */
    private boolean addDialog(Dialog dialog) {
        return dialogs.add(dialog);
    }

    /**
     * ダイアログを削除します.
     * @param dialog 削除するダイアログ
     * @return 削除できた場合はtrue、存在しない場合はfalse
     */
    private boolean removeDialog(Dialog dialog) {
        return dialogs.remove(dialog);
    }
}
