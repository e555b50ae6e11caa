/*
 * Serializable comparison settings that combine text lines with lists of normal and number
 * sub-comparisons and a mode choosing one of NORMAL, NUMBER or WORD.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;
import java.util.List;

public interface IComparison extends Serializable {

	/**
	 * Mode codes start at 1, so an int left at 0 matches none of them.
	 */
	public static final int NORMAL = 1;
	public static final int NUMBER = 2;
	public static final int WORD = 3;

	public List<INormalComparison> getINormalComparisons();

	public List<INumberComparison> getINumberComparisons();

	/**
	 * 
	 * @return NORMAL or NUMBER or WORD
	 */
	public int getMode();

	public List<String> getTextList();

	public void setINormalComparisons(List<INormalComparison> normalComparisons);

	public void setINumberComparisons(List<INumberComparison> numberComparisons);

	public void setMode(final int _mode);

	public void setTextList(final List<String> _textList);

}
