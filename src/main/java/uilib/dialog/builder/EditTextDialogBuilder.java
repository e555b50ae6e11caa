/*
 * Builds a dialog whose content is a single EditText, inflated from the given layout or, when the
 * id is 0, from a default library layout. The field is inflated in whichever post-create hook runs
 * and then kept. Later create calls therefore reuse the same EditText, and text typed earlier
 * stays in it. getEditText returns null until the first create has run.
 */
package uilib.dialog.builder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.EditText;


import uilib.util.LayoutIds;

public class EditTextDialogBuilder extends AbstractDialogBuilder {

    private EditText editText;

    private int layoutId;

    private String text;

    /**
     * @param context コンテキスト
     * @param title ダイアログのタイトル
     */
    public EditTextDialogBuilder(Context context, int title, int layoutId) {
        super(context, title);
        setLayoutId(layoutId);
    }

    private void setLayoutId(int layoutId) {
        this.editText = null;
        this.layoutId = layoutId;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onBuilderCreated(AlertDialog dialog) {
        super.onBuilderCreated(dialog);
        if (editText == null) {
            if (layoutId != 0) {
                // The root of the inflated layout must itself be an EditText, or the cast throws
                // ClassCastException. A null parent means the dialog, not the layout, decides its
                // layout params.
                editText = (EditText) dialog.getLayoutInflater().inflate(layoutId, null);
            } else {
                editText = (EditText) dialog.getLayoutInflater().inflate(LayoutIds.uilib_dialog_simple_edittext, null);
            }
        }
        if (text != null) {
            editText.setText(text);
        }
        // A field reused from an earlier dialog leaves that dialog first.
        if (editText.getParent() instanceof ViewGroup) {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }

        dialog.setView(editText);
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCompatCreated(androidx.appcompat.app.AlertDialog dialog) {
        super.onCompatCreated(dialog);
        if (editText == null) {
            if (layoutId != 0) {
                editText = (EditText) dialog.getLayoutInflater().inflate(layoutId, null);
            } else {
                editText = (EditText) dialog.getLayoutInflater().inflate(LayoutIds.uilib_dialog_simple_edittext, null);
            }
        }
        if (text != null) {
            editText.setText(text);
        }
        // A field reused from an earlier dialog leaves that dialog first.
        if (editText.getParent() instanceof ViewGroup) {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }

        dialog.setView(editText);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected AlertDialog.Builder createBuilder(int theme) {
        // The themed constructor requires API 11, so older platforms fall back to the default
        // theme. With the theme of 0 set by the base class, the context's default alert dialog
        // theme is used in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(getContext(), theme);
        } else {
            return new AlertDialog.Builder(getContext());
        }
    }

    @Override
    protected androidx.appcompat.app.AlertDialog.Builder createCompatBuilder(int theme) {
        return new androidx.appcompat.app.AlertDialog.Builder(getContext(), theme);
    }

    /**
     * Null before the first create; after that, the same instance on every call.
     */
    public EditText getEditText() {
        return editText;
    }
}
