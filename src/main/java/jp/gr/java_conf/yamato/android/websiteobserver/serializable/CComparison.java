/*
 * Base comparison settings: the comparison mode, a list of text, and the lists of normal and
 * number comparisons, each kept in a plain field with a getter and a setter. C1Comparison wraps
 * this class and forwards these members here.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

public class CComparison implements IComparison {

	private static final long serialVersionUID = 5722917054027028601L;

	private int mode;
	private List<String> textList;

	private List<INormalComparison>  iNormalComparisons;
	private List<INumberComparison> iNumberComparisons;

	/**
	 * Package-private. The lists are stored as the references passed in, with no copying and no
	 * null check, so later changes to those lists show through the getters.
	 */
	CComparison(int mode, List<String> textList, List<INormalComparison> iNormalComparisons, List<INumberComparison> iNumberComparisons) {
		this.mode = mode;
		this.textList = textList;

		this.iNormalComparisons = iNormalComparisons;
		this.iNumberComparisons = iNumberComparisons;
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	public List<String> getTextList() {
		return textList;
	}

	@Override
	public List<INormalComparison> getINormalComparisons() {
		return iNormalComparisons;
	}

	@Override
	public List<INumberComparison> getINumberComparisons() {
		return iNumberComparisons;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setTextList(List<String> textList) {
		this.textList = textList;
	}

	@Override
	public void setINormalComparisons(List<INormalComparison> iNormalComparisons) {
		this.iNormalComparisons = iNormalComparisons;
	}

	@Override
	public void setINumberComparisons(List<INumberComparison> iNumberComparisons) {
		this.iNumberComparisons = iNumberComparisons;
	}

}
