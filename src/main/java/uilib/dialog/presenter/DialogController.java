package uilib.dialog.presenter;

import android.app.Dialog;

/**
 * Routes showing and closing of dialogs through one place, so dismissAll can close everything
 * shown through it.
 */
public interface DialogController {

    /**
     * 指定したダイアログを表示します.
     * @param dialog 表示対象
     */
    void show(Dialog dialog);

    /**
     * 指定したダイアログを閉じます.
     * @param dialog 非表示対象
     */
    void dismiss(Dialog dialog);

    /**
     * ダイアログをすべて閉じます.
     */
    void dismissAll();
}
