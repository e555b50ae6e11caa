/*
 * Dialog page for the word comparison settings. loadComparison takes the word list and the OR/AND
 * condition from the first IWordComparison of the observation's comparison, which it casts to
 * E2Comparison. wrapContent shows the words as one space-separated line and checks the matching
 * radio button, and saveComparison splits the edited line back into words and writes both values
 * into that same first entry. When that entry is null, the dialog starts from an empty list with
 * OR.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jp.gr.java_conf.yamato.android.websiteobserver.R;
import jp.gr.java_conf.yamato.android.websiteobserver.SiteSettings;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IWordComparison;

/**
 * 単語比較条件
 */

public class WordComparisonDialog extends ObservationDialog {

	private EditText wordsEdit;
	/**
	 * Only the AND button is kept as a field; saveComparison treats every state in which it is
	 * unchecked as OR.
	 */
	private RadioButton andButton;

	private List<String> words;
	// 1: OR, 2: AND
	private int condition;

	public WordComparisonDialog(Context context, Set<Integer> ids, SiteSettings settings, SiteSettings.SettingsCallback callback) {
		super(context, ids, settings, callback);

		// Fills words and condition before wrapContent reads them.
		loadComparison();
	}

	private void loadComparison() {

		// The cast expects the stored comparison to be an E2Comparison, the type that carries word
		// comparisons; only the first list entry is used.
		final IWordComparison wComp =
				((E2Comparison) getObservation().getComparison()).getIWordComparisons().get(0);
		if (wComp != null) {
			words = wComp.getWords();
			condition = wComp.getCondition();
		} else {
			words = new ArrayList<>();
			condition = 1;
		}
	}


	@Override @SuppressLint("InflateParams")
	protected View createContentView(LayoutInflater inflater) {
		int layoutID = R.layout.dialog_starting_word;
		if (channelsSupported) layoutID = R.layout.dialog_starting_word_oreo;
		return inflater.inflate(layoutID, null);
	}

	@Override
	protected View wrapContent(View contentView) {
		wordsEdit = contentView.findViewById(R.id.edWords);
		RadioButton orButton = contentView.findViewById(R.id.rbOR);
		andButton = contentView.findViewById(R.id.rbAnd);

		// Example: the list ["apple", "pear"] builds "apple pear ", and the trailing space is cut
		// before the text is set; an empty list builds nothing and leaves the field as the layout
		// gives it.
		StringBuilder listText = new StringBuilder();
		for (String word : words) {
			listText.append(word).append(" ");
		}
		if (listText.length() > 0) wordsEdit.setText(listText.substring(0, listText.length()-1));

		// Any condition other than 2, including an unexpected value, selects OR.
		if (condition == 2) {
			andButton.setChecked(true);
		} else {
			orButton.setChecked(true);
		}

		ScrollView scroll = new ScrollView(getContext());
		scroll.addView(contentView);
		return scroll;
	}

	@Override
	protected void saveComparison() {
		// Ideographic spaces (U+3000) are turned into ASCII spaces before trimming, so they also
		// count as separators; trim alone does not remove them.
		String listText = wordsEdit.getText().toString().replaceAll("\u3000", " ").trim();
		// Example: "apple", an ideographic space, a space and "pear" becomes "apple  pear", which
		// splits on the run of spaces into ["apple", "pear"].
		String[] strArray = listText.split("\\s+", 0);
		// Splitting an empty string yields one empty element, so an empty field maps to an empty
		// array instead; Arrays.asList then gives a fixed-size list backed by that array.
		List<String> wordList = Arrays.asList(listText.isEmpty() ? new String[0] : strArray);

		// 2 is stored for AND and 1 for OR, the same codes that wrapContent reads.
		int condition = andButton.isChecked() ? 2 : 1;

		// Same cast as in loadComparison; a null comparison or a null first entry means nothing is
		// saved.
		E2Comparison comp = (E2Comparison) getObservation().getComparison();
		if(comp != null) {
			IWordComparison wComp = comp.getIWordComparisons().get(0);
			if (wComp != null) {
				wComp.setWords(wordList);
				wComp.setCondition(condition);
			}
		}

	}
}
