/*
 * Builds a dialog that shows a message and, optionally, a custom view inflated from a layout after
 * the dialog is created. The message is resolved from its id once in the constructor and set on
 * each new builder. An inflated view goes to inflatedListener before it replaces the dialog
 * content, so callers can fill it in first.
 */
package uilib.dialog.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;


public class MessageDialogBuilder extends AbstractDialogBuilder {

    public interface ViewInflatedListener {

        void onViewInflated(View view);
    }

    /**
     * メッセージです.
     */
    private CharSequence message;

    private View view;

    private int layoutId;

    private ViewInflatedListener inflatedListener;

    /**
     * コンテキスト、タイトル、メッセージコードをから構築します.
     * @param context コンテキスト
     * @param title ダイアログのタイトル
     * @param message メッセージ
     */
    public MessageDialogBuilder(Context context, int title, int message) {
        super(context, title);
        // A message id of 0 leaves the message null, and both factories then skip setMessage.
        setMessage(message != 0 ? context.getString(message) : null);
    }

    /**
     * メッセージを設定します.
     * @param msg メッセージ
     */
    private void setMessage(CharSequence msg) {
        message = msg;
    }

    @Override
    protected AlertDialog.Builder createBuilder(int theme) {
        // Unlike the other builders, this one uses the themed constructor on every API level.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);
        if (message != null) {
            builder.setMessage(message);
        }

        if (view != null) {
            builder.setView(view);
        }
        return builder;
    }

    @Override
    protected androidx.appcompat.app.AlertDialog.Builder createCompatBuilder(int theme) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getContext(), theme);

        if (message != null) {
            builder.setMessage(message);
        }

        if (view != null) {
            builder.setView(view);
        }
        return builder;
    }

    @Override
    protected void onBuilderCreated(AlertDialog dialog) {
        super.onBuilderCreated(dialog);
        // A fresh view is inflated on each create, so nothing carries over from an earlier
        // dialog's view. This setView call replaces any view the builder set.
        if (layoutId != 0) {
            View view = dialog.getLayoutInflater().inflate(layoutId, null);
            if (inflatedListener != null) {
                inflatedListener.onViewInflated(view);
            }
            dialog.setView(view);
        }
    }

    @Override
    protected void onCompatCreated(androidx.appcompat.app.AlertDialog dialog) {
        super.onCompatCreated(dialog);
        if (layoutId != 0) {
            View view = dialog.getLayoutInflater().inflate(layoutId, null);
            if (inflatedListener != null) {
                inflatedListener.onViewInflated(view);
            }
            dialog.setView(view);
        }
    }
}
