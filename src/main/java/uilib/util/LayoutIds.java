package uilib.util;

import jp.gr.java_conf.yamato.android.websiteobserver.R;

/**
 * Compile-time constants: the layouts that the dialog builders inflate when no layout id is given.
 */
public final class LayoutIds {

    /**
     * A layout whose root is an EditText.
     */
    public static final int uilib_dialog_simple_edittext = R.layout.simple_edittext;
}
