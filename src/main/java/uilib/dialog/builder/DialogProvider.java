package uilib.dialog.builder;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialogを生成します.
 */
public interface DialogProvider {

    /**
     * ダイアログを生成します.
     * @return 生成されたダイアログ
     */
    Dialog create();

    /**
     * The context holders adopt as their own; create may return null when nothing can be built.
     */
    Context getContext();
}
