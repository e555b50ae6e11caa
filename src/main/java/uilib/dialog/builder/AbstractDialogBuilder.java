/*
 * Collects a title, up to three button labels sharing one click listener, cancel flags, a theme
 * and a soft-input flag, and turns them into a Dialog when create is called. Subclasses supply the
 * builder for the platform AlertDialog or the AndroidX AppCompat one, chosen by useCompat on each
 * call. They can also adjust the finished dialog in onBuilderCreated or onCompatCreated before the
 * shared window, cancel and listener steps run. If a subclass returns no builder, create returns
 * null and none of those later steps run. Both constructors set the theme to 0.
 */
package uilib.dialog.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;


public abstract class AbstractDialogBuilder implements DialogProvider {

    /**
     * コンテキストです.
     */
    private Context context;

    /**
     * ダイアログのタイトルです.
     */
    private CharSequence title;

    private CharSequence positiveText;

    private CharSequence neutralText;

    private CharSequence negativeText;

    private DialogInterface.OnClickListener clickListener;

    private boolean cancelable = true;

    private boolean canceledOnTouchOutside = true;

    private boolean adjustSoftInput;

    private int theme;

    protected boolean created = false;

    private boolean useCompat;

    private DialogCreatedListener dialogCreatedListener;

    public AbstractDialogBuilder(Context context, int messageId) {
        // A messageId of 0 means no title, so the title stays null and createDialog skips
        // setTitle. Any other id is resolved to a string once here and stored, so the text does
        // not follow later resource changes.
        init(context, 0, messageId != 0 ? context.getString(messageId) : null);
    }

    public AbstractDialogBuilder(Context context, CharSequence title) {
        init(context, 0, title);
    }

    /**
     * 初期化処理を行います.
     * <ul>
     *   <li> コンテキストを設定します.
     *   <li> タイトルを設定します.
     * </ul>
     * @param context コンテキスト
     * @param title ダイアログのタイトル
     */
    private void init(Context context, int theme, CharSequence title) {
        this.context = context;
        this.theme = theme;
        this.title = title;
    }

    /**
     * ダイアログを生成します.
     * @return 生成されたダイアログ
     */
    private Dialog createDialog() {
        Dialog dialog;

        // Both branches apply the same title and button settings and differ only in builder type
        // and post-create hook, so a change to one branch usually needs the same change in the
        // other.
        if (useCompat) {
            androidx.appcompat.app.AlertDialog.Builder builder = createCompatBuilder(theme);
            // A null builder, as ListDialogBuilder returns for an empty item array, ends creation
            // here: created stays unchanged and no listener is notified.
            if (builder == null) {
                return null;
            }

            if (title != null) {
                builder.setTitle(title);
            }
            // Each label is set only when non-null, and every button present shares clickListener,
            // which tells them apart by the which value the platform passes.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, clickListener);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, clickListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, clickListener);
            }

            dialog = builder.create();
            // The hook runs after create, so subclasses work on the dialog itself, for example
            // with setView, rather than on the builder.
            onCompatCreated((androidx.appcompat.app.AlertDialog) dialog);
        } else {
            AlertDialog.Builder builder = createBuilder(theme);
            if (builder == null) {
                return null;
            }

            if (title != null) {
                builder.setTitle(title);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, clickListener);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, clickListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, clickListener);
            }

            dialog = builder.create();
            onBuilderCreated(((AlertDialog) dialog));
        }

        // getWindow can return null, so the always-hidden keyboard mode is applied only when a
        // window exists.
        if (adjustSoftInput) {
            Window w = dialog.getWindow();
            if (w != null) {
                w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }

        // Both cancel flags are applied to every dialog built and default to true.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Listeners receive the dialog after every setting above is applied and before anything
        // shows it.
        notifyCreated(dialog);

        created = true;

        return dialog;
    }

    @Override
    public Dialog create() {
        return createDialog();
    }

    protected abstract AlertDialog.Builder createBuilder(int theme);

    protected abstract androidx.appcompat.app.AlertDialog.Builder createCompatBuilder(int theme);

    /**
     * A zero id leaves that button's earlier label in place rather than clearing it, so a second
     * call can keep a button from the first. The listener is always replaced, even by null.
     */
    public void setButtons(int positive, int neutral, int negative, DialogInterface.OnClickListener onClickListener) {
        if (positive != 0) {
            positiveText = context.getString(positive);
        }
        if (neutral != 0) {
            neutralText = context.getString(neutral);
        }
        if (negative != 0) {
            negativeText = context.getString(negative);
        }
        clickListener = onClickListener;
    }

    protected void onBuilderCreated(AlertDialog dialog) {
    }

    protected void onCompatCreated(androidx.appcompat.app.AlertDialog dialog) {
    }

    protected void notifyCreated(Dialog dialog) {
        if (dialogCreatedListener != null) {
            dialogCreatedListener.onCreate(dialog);
        }
    }

    /**
     * Lets subclasses reuse the button listener; ListDialogBuilder sends item taps to it when it
     * has no item listener of its own.
     */
    protected DialogInterface.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * コンテキストを取得します.
     * @return コンテキスト
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Read on each create, so it affects only dialogs built afterwards.
     */
    public void setUseCompat(boolean useCompat) {
        this.useCompat = useCompat;
    }

    /**
     * notifyCreated calls onCreate once for each create that produces a dialog.
     */
    interface DialogCreatedListener {

        void onCreate(Dialog dialog);
    }

}
