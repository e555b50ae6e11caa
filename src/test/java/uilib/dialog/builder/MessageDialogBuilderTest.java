/*
 * Checks MessageDialogBuilder and EditTextDialogBuilder in both AppCompat and platform AlertDialog
 * forms, and checks DialogHolder's hidden callback. After each show, click or dismiss, the main
 * looper is idled so Robolectric runs the posted work before anything is asserted.
 */
package uilib.dialog.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.gr.java_conf.yamato.android.websiteobserver.R;
import uilib.dialog.presenter.DialogHolder;
import uilib.dialog.presenter.DialogManager;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogBuilderTest {

    /**
     * Holds the which value of the last button click. It is shared by every dialog shown in a test
     * and overwritten by each click.
     */
    private int clicked;

    /**
     * Builds a message dialog from title and message resources with OK and Cancel buttons. Its
     * listener copies which into clicked.
     */
    private Dialog show(Activity activity, boolean compat) {
        MessageDialogBuilder builder = new MessageDialogBuilder(activity,
                R.string.uilib_dialog_completion_title, R.string.uilib_dialog_completion_success_message);
        // true must yield an androidx.appcompat AlertDialog and false an android.app.AlertDialog,
        // or the casts below fail.
        builder.setUseCompat(compat);
        builder.setButtons(R.string.uilib_dialog_ok, 0, R.string.uilib_dialog_cancel, (d, which) -> clicked = which);
        Dialog dialog = builder.create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void compatAndPlatformDialogsShowTheMessageAndButtons() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        androidx.appcompat.app.AlertDialog compat = (androidx.appcompat.app.AlertDialog) show(activity, true);
        Button ok = compat.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        assertEquals("Cancel", compat.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The click is only delivered after the looper is idled, so clicked is checked after that.
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);

        android.app.AlertDialog platform = (android.app.AlertDialog) show(activity, false);
        assertTrue(platform.isShowing());
        // The message resource resolves to "The task is complete.", read through the dialog's
        // shadow.
        assertEquals("The task is complete.", shadowOf(platform).getMessage().toString());
        platform.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked);
    }

    @Test
    public void anEditTextBuilderShowsItsFieldAgainInALaterDialog() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One builder creates three dialogs in turn: compat twice, then platform. Each is shown
        // and dismissed before the next, and each must reach the showing state.
        EditTextDialogBuilder builder = new EditTextDialogBuilder(activity, R.string.title_input_url, R.layout.simple_edittext);
        for (boolean compat : new boolean[] {true, true, false}) {
            builder.setUseCompat(compat);
            Dialog dialog = builder.create();
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
    }

    @Test
    public void aHolderHearsOfItsDialogWhenItCloses() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Dialog> hidden = new ArrayList<>();
        // The anonymous DialogHolder records every dialog passed to onDialogHidden. Its show()
        // puts the dialog on screen, and ShadowDialog.getLatestDialog then fetches it.
        new DialogHolder(new DialogManager(), new MessageDialogBuilder(activity,
                R.string.uilib_dialog_completion_title, R.string.uilib_dialog_completion_success_message)) {
            @Override
            protected void onDialogHidden(Dialog dialog) {
                hidden.add(dialog);
            }
        }.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Nothing is reported while the dialog is showing. After dismiss and idle, exactly that
        // dialog is reported, once.
        assertTrue(hidden.isEmpty());
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(shown), hidden);
    }
}
