/*
 * Comparison settings that add a list of word comparisons to a wrapped C1Comparison, which in turn
 * wraps a CComparison. The word list is held here, and every other member forwards to the inner
 * object. WordComparisonDialog casts the observation's comparison to E2Comparison to reach the
 * first entry of this list.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

/**
 * 単語比較条件共通部分
 *
 */

public class C2Comparison implements E2Comparison {

	private static final long serialVersionUID = 2824928044343581589L;

	/**
	 * Holds every value except the word comparisons; it keeps the target error itself and passes
	 * the rest further down to its CComparison.
	 */
	private C1Comparison mInner;

	/**
	 * Stored and returned as the same list reference that was given to the constructor or setter.
	 */
	private List<IWordComparison> mIWordComparisons;

	/**
	 * Arguments are stored as given; a null list is kept as null.
	 */
	public C2Comparison(C1Comparison mInner, List<IWordComparison> mIWordComparisons) {
		this.mInner = mInner;

		this.mIWordComparisons = mIWordComparisons;
	}

	@Override
	public int getMode() {
		return mInner.getMode();
	}

	@Override
	public List<String> getTextList() {
		return mInner.getTextList();
	}

	@Override
	public float getTargetError() {
		return mInner.getTargetError();
	}

	@Override
	public List<INormalComparison> getINormalComparisons() {
		return mInner.getINormalComparisons();
	}

	@Override
	public List<INumberComparison> getINumberComparisons() {
		return mInner.getINumberComparisons();
	}

	@Override
	public List<IWordComparison> getIWordComparisons() {
		return mIWordComparisons;
	}

	@Override
	public void setMode(int mode) {
		mInner.setMode(mode);
	}

	@Override
	public void setTargetError(float error) {
		mInner.setTargetError(error);
	}

	@Override
	public void setTextList(List<String> textList) {
		mInner.setTextList(textList);
	}

	@Override
	public void setINormalComparisons(List<INormalComparison> searchs) {
		mInner.setINormalComparisons(searchs);
	}

	@Override
	public void setINumberComparisons(List<INumberComparison> borders) {
		mInner.setINumberComparisons(borders);
	}

	@Override
	public void setIWordComparisons(List<IWordComparison> words) {
		mIWordComparisons = words;
	}

}
