/*
 * Serializable word-matching rule holding a from index, a to index, a list of words and a
 * condition code, each with a plain getter and setter.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

public class CWordComparison implements IWordComparison {

	private static final long serialVersionUID = -8499382725549004738L;
	private int mFromIndex;
	private int mToIndex;
	private List<String> mWords;
	private int mCondition;

	/**
	 * Package-private; the words list is stored as passed, not copied, so a caller that keeps and
	 * edits it changes this rule too, and a null list stays null.
	 */
	CWordComparison(final int fromIndex, final int toIndex, final List<String> words, final int condition) {
		this.mFromIndex = fromIndex;
		this.mToIndex = toIndex;
		this.mWords = words;
		this.mCondition = condition;
	}

	@Override
	public int getCondition() {
		return this.mCondition;
	}

	@Override
	public int getFromIndex() {
		return this.mFromIndex;
	}

	@Override
	public int getToIndex() {
		return this.mToIndex;
	}

	@Override
	public List<String> getWords() {
		return this.mWords;
	}

	@Override
	public void setCondition(final int _condition) {
		this.mCondition = _condition;
	}

	@Override
	public void setFromIndex(final int _fromIndex) {
		this.mFromIndex = _fromIndex;
	}

	@Override
	public void setToIndex(final int _toIndex) {
		this.mToIndex = _toIndex;
	}

	@Override
	public void setWords(final List<String> _words) {
		this.mWords = _words;
	}

}
