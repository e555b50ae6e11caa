/*
 * Edits a numeric comparison with eight radio conditions and one target field, where conditions 7
 * and 8 take a percent and the rest an absolute value. The constructor loads the condition and
 * both values after the superclass has loaded the common settings. Later, create calls
 * createContentView and wrapContent, which push those values into the views. RadioCheckedListener
 * keeps absoluteValue and percentValue in step with the field as the user switches between kinds.
 * saveComparison writes the checked condition and both values back to the first number comparison.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.Set;

import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.R;
import jp.gr.java_conf.yamato.android.websiteobserver.SiteSettings;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;

public class NumberObservationDialog extends ObservationDialog {
    /**
     * View id of the currently checked radio button; RadioCheckedListener reads it to know which
     * value the field text belongs to.
     */
    int checkedButtonId;
    /**
     * These are the working absolute and percent targets; targetField shows only the one that
     * matches the selected kind.
     */
    double absoluteValue;
    double percentValue;
    EditText targetField;

    private RadioGroup radioGroup;
    private RadioButton condition1Button;
    private RadioButton condition2Button;
    private RadioButton condition3Button;
    private RadioButton condition4Button;
    private RadioButton condition5Button;
    private RadioButton condition6Button;
    private RadioButton condition7Button;
    private RadioButton condition8Button;

    /** 変更中のCondition値 */
    private int condition;
    /**
     * Values loaded from the comparison, used only to fill the field the first time.
     */
    private double initialAbsoluteValue;
    private double initialPercentValue;

    public NumberObservationDialog(
            Context activity,
            Set<Integer> ids,
            SiteSettings observation,
            SiteSettings.SettingsCallback saveCallback) {
        super(activity, ids, observation, saveCallback);
        // Loads the comparison values; the superclass has already run loadFromObservation.
        loadComparison();
    }

    /**
     * Conditions 7 and 8 are the percent ones; this must agree with isPercentButton, which tests
     * the same two by view id.
     */
    private boolean isPercentCondition(int checked) {
        return checked == 7 || checked == 8;
    }

    final boolean isPercentButton(int buttonId) {
        switch (buttonId) {
            case R.id.radioButton7:
            case R.id.radioButton8:
                return true;
        }
        return false;
    }

    private void loadComparison() {
        double initialPercent;
        INumberComparison cmp = getObservation().getComparison().getINumberComparisons().get(0);
        // Only the first number comparison is read; when none is stored the defaults are condition
        // 1, absolute 0 and percent 10.
        if (cmp != null) {
            this.condition = cmp.getCondition();
            this.initialAbsoluteValue = cmp.getTargetValue();
            initialPercent = cmp.getPercentTargetValue();
        } else {
            this.condition = 1;
            this.initialAbsoluteValue = 0;
            initialPercent = 10;
        }
        this.initialPercentValue = initialPercent;
        this.absoluteValue = this.initialAbsoluteValue;
        this.percentValue = this.initialPercentValue;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createContentView(LayoutInflater inflater) {
        // Picks the layout variant by channelsSupported, the same flag ObservationDialog uses to
        // choose between the channel spinner and the sound and vibration boxes.
        int resourceId = channelsSupported ? R.layout.dialog_starting_number_oreo : R.layout.dialog_starting_number;
        // Inflated without a parent because the result is set as the dialog's view.
        View dialogView = inflater.inflate(resourceId, null);
        return dialogView;
    }

    @Override
    protected View wrapContent(View v) {
        targetField = (EditText)v.findViewById(R.id.edTarget);
        radioGroup = (RadioGroup)v.findViewById(R.id.radioGroup1);
        condition1Button = (RadioButton)v.findViewById(R.id.radioButton1);
        condition2Button = (RadioButton)v.findViewById(R.id.radioButton2);
        condition3Button = (RadioButton)v.findViewById(R.id.radioButton3);
        condition4Button = (RadioButton)v.findViewById(R.id.radioButton4);
        condition5Button = (RadioButton)v.findViewById(R.id.radioButton5);
        condition6Button = (RadioButton)v.findViewById(R.id.radioButton6);
        condition7Button = (RadioButton)v.findViewById(R.id.radioButton7);
        condition8Button = (RadioButton)v.findViewById(R.id.radioButton8);

        // 初期選択状態をセットする
        targetField.setText(String.valueOf(isPercentCondition(this.condition) ? this.initialPercentValue : this.initialAbsoluteValue));
        targetField.setSelectAllOnFocus(true);
        // Any condition outside 2 to 8 falls back to button 1; e.g. a stored 7 checks button 7 and
        // the field shows the percent value. The radio listener is attached only after this
        // switch, so this initial check does not trigger it.
        switch (this.condition) {
            case 2:
                condition2Button.setChecked(true);
                checkedButtonId = R.id.radioButton2;
                break;
            case 3:
                condition3Button.setChecked(true);
                checkedButtonId = R.id.radioButton3;
                break;
            case 4:
                condition4Button.setChecked(true);
                checkedButtonId = R.id.radioButton4;
                break;
            case 5:
                condition5Button.setChecked(true);
                checkedButtonId = R.id.radioButton5;
                break;
            case 6:
                condition6Button.setChecked(true);
                checkedButtonId = R.id.radioButton6;
                break;
            case 7:
                condition7Button.setChecked(true);
                checkedButtonId = R.id.radioButton7;
                break;
            case 8:
                condition8Button.setChecked(true);
                checkedButtonId = R.id.radioButton8;
                break;
            default:
                condition1Button.setChecked(true);
                checkedButtonId = R.id.radioButton1;
                break;
        }

        // RadioButton の ON / OFF の切り替えを検知する
        this.radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));

        // スクロールビューと組み合わせ、描画結果を返す
        ScrollView scrollView = new ScrollView(getContext());
        // The ScrollView, not the inflated layout, becomes the dialog content, so tall content can
        // scroll.
        scrollView.addView(v);

        return scrollView;
    }

    @Override
    protected void saveComparison() {
        // The condition comes from whichever button is checked, defaulting to 1 if none is.
        int newCondition;
        if (condition1Button.isChecked()) {
            newCondition = 1;
        } else if (condition2Button.isChecked()) {
            newCondition = 2;
        } else if (condition3Button.isChecked()) {
            newCondition = 3;
        } else if (condition4Button.isChecked()) {
            newCondition = 4;
        } else if (condition5Button.isChecked()) {
            newCondition = 5;
        } else if (condition6Button.isChecked()) {
            newCondition = 6;
        } else if (condition7Button.isChecked()) {
            newCondition = 7;
        } else if (condition8Button.isChecked()) {
            newCondition = 8;
        } else {
            newCondition = 1;
        }
        // Only the value of the selected kind is read again from the field, with unparseable text
        // giving 0; the other kind keeps what RadioCheckedListener stored. E.g. from absolute 3.0,
        // switch to condition 7 and type 15: this saves condition 7, absolute 3.0 and percent
        // 15.0.
        double absoluteValue = this.absoluteValue;
        double percentValue = this.percentValue;
        if (isPercentCondition(newCondition)) {
            percentValue = NumberUtils.parseDoubleOr(targetField.getText().toString(), 0);
        } else {
            absoluteValue = NumberUtils.parseDoubleOr(targetField.getText().toString(), 0);
        }

        // With no comparison, or no first number comparison, nothing is written and the rest of
        // the save goes on.
        IComparison comparison = getObservation().getComparison();
        if (comparison == null) {
            return;
        }
        INumberComparison cmp = comparison.getINumberComparisons().get(0);
        if (cmp != null) {
            cmp.setCondition(newCondition);
            cmp.setTargetValue(absoluteValue);
            cmp.setPercentTargetValue(percentValue);
        }
    }
}
