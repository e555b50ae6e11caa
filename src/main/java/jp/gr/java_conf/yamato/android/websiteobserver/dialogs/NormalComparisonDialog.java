/*
 * Dialog page for the normal comparison settings of an observation. loadComparison copies the item
 * distance and the maximum characters in a number from the first INormalComparison into fields,
 * wrapContent shows them as two check box and number field pairs, and saveComparison writes the
 * edited values back into that same first entry. A negative value stands for a setting that is
 * off: a check box starts checked only when its loaded value is 0 or more, and an unchecked box is
 * saved as -1. The loaded fields must be set before wrapContent runs, because it reads them rather
 * than the comparison itself.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import java.util.Set;

import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.R;
import jp.gr.java_conf.yamato.android.websiteobserver.SiteSettings;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;

/**
 * 通常比較条件
 */

public class NormalComparisonDialog extends ObservationDialog {

	/**
	 * Number field for the item distance; at setup it is enabled only when the loaded item
	 * distance is 0 or more.
	 */
	EditText maxChangesEdit;
	private CheckBox ambiguousCheck;
	/**
	 * Item distance as loaded, or -1 when the first normal comparison entry is null; it decides
	 * the starting state of ambiguousCheck and maxChangesEdit.
	 */
	private int itemDistance;

	EditText maxCharsEdit;
	private CheckBox numericCheck;
	/**
	 * Maximum characters in a number as loaded, with -1 likewise meaning off; it drives
	 * numericCheck and maxCharsEdit.
	 */
	private int maxCharsInNumber;

	public NormalComparisonDialog(Context context, Set<Integer> ids, SiteSettings settings, SiteSettings.SettingsCallback callback) {
		super(context, ids, settings, callback);

		// Runs after the superclass constructor has taken ids, settings and callback, and fills
		// the two values that wrapContent reads.
		loadComparison();
	}

	private void loadComparison() {

		// Only the first entry of the normal comparison list is read; a null entry there takes the
		// -1 branch below.
		final INormalComparison nComp = getObservation().getComparison().getINormalComparisons().get(0);
		if (nComp != null) {
			itemDistance = nComp.getItemDistance();
			maxCharsInNumber = nComp.getMaxCharsInNumber();
		} else {
			itemDistance = -1;
			maxCharsInNumber = -1;
		}
	}


	/**
	 * Inflates without a parent, which the lint suppression covers; the inherited
	 * channelsSupported flag picks the _oreo variant of the layout.
	 */
	@Override @SuppressLint("InflateParams")
	protected View createContentView(LayoutInflater inflater) {
		int layoutID = R.layout.dialog_starting_params;
		if (channelsSupported) layoutID = R.layout.dialog_starting_params_oreo;
		return inflater.inflate(layoutID, null);
	}

	@Override
	protected View wrapContent(View contentView) {
		maxChangesEdit  = contentView.findViewById(R.id.edMaxChanges);
		maxCharsEdit    = contentView.findViewById(R.id.edMaxChars);
		ambiguousCheck  = contentView.findViewById(R.id.chkAmbiguous);
		numericCheck    = contentView.findViewById(R.id.chkNumeric);

		// Selecting all text on focus lets a typed number replace the old one instead of being
		// added to it.
		maxChangesEdit.setSelectAllOnFocus(true);
		maxCharsEdit.setSelectAllOnFocus(true);

		// Example: an item distance of 3 checks the box, enables the field and shows "3"; -1
		// leaves the box unchecked, the field disabled and its text as the layout gives it.
		if (itemDistance >= 0) {
			ambiguousCheck.setChecked(true);
			maxChangesEdit.setEnabled(true);
			maxChangesEdit.setText(String.valueOf(itemDistance));
		} else {
			ambiguousCheck.setChecked(false);
			maxChangesEdit.setEnabled(false);
		}
		// Each check box gets its own listener, and both listeners are handed this dialog.
		ambiguousCheck.setOnClickListener(new TargetToggleListener(this));

		if (maxCharsInNumber >= 0) {
			numericCheck.setChecked(true);
			maxCharsEdit.setEnabled(true);
			maxCharsEdit.setText(String.valueOf(maxCharsInNumber));
		} else {
			numericCheck.setChecked(false);
			maxCharsEdit.setEnabled(false);
		}
		numericCheck.setOnClickListener(new FieldToggleListener(this));

		// The content is placed in a ScrollView so the form can scroll when it is taller than the
		// dialog.
		ScrollView scroll = new ScrollView(getContext());
		scroll.addView(contentView);
		return scroll;
	}

	/**
	 * Reads the widgets that wrapContent looked up, so wrapContent must have run first.
	 */
	@Override
	protected void saveComparison() {
		// Both values start at -1, which is what is stored for an unchecked box.
		int itemDistance = -1;
		int maxChars     = -1;

		boolean ambiguous = ambiguousCheck.isChecked();
		if (ambiguous) {
			String distance = maxChangesEdit.getText().toString();
			// parseIntOr is given -1 as its fallback value, the same value that is stored for an
			// unchecked box.
			itemDistance = NumberUtils.parseIntOr(distance, -1);
		}
		if (numericCheck.isChecked()) {
			String numberMax = maxCharsEdit.getText().toString();
			maxChars = NumberUtils.parseIntOr(numberMax, -1);
		}

		// If the comparison or its first normal entry is null, nothing is written and no error is
		// raised.
		IComparison comp = getObservation().getComparison();
		if(comp != null) {
			INormalComparison nComp = comp.getINormalComparisons().get(0);
			if (nComp != null) {
				nComp.setItemDistance(itemDistance);
				nComp.setMaxCharsInNumber(maxChars);
			}
		}

	}
}
