/*
 * Serializable contract for one observation outcome, with a getter and setter for each of fifteen
 * values, implemented by CObserverResult. In that implementation the getters for list and array
 * values return the stored objects themselves, so callers should copy them before editing.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;
import java.util.List;

public interface IObserverResult extends Serializable {

	/**
	 * getAbort and getResult are separate flags; nothing in this contract ties one to the other.
	 */
	public boolean getAbort();

	public double getCurrentDouble();

	public int getDistance();

	public double getInitialDouble();

	public List<String> getLeftList();

	public List<Integer> getLeftRawIndexes();

	public List<Integer> getMergedDifferences();

	public int getMergedSize();

	public boolean getResult();

	public List<String> getRightList();

	public List<Integer> getRightRawIndexes();

	/**
	 * Two int arrays whose lengths this contract does not fix.
	 */
	public int[] getScope1();

	public int[] getScope2();

	public List<String> getTextList();

	public long getTimeStamp();

	public void setAbort(final boolean _abort);

	public void setCurrentDouble(final double _currentDouble);

	public void setDistance(final int _distance);

	public void setInitialDouble(final double _initialDouble);

	public void setLeftList(final List<String> _leftList);

	public void setLeftRawIndexes(final List<Integer> _leftRawIndexes);

	public void setMergedDifferences(final List<Integer> _mergedDifferences);

	public void setMergedSize(final int _mergedSize);

	public void setResult(final boolean _result);

	public void setRightList(final List<String> _rightList);

	public void setRightRawIndexes(final List<Integer> _rightRawIndexes);

	public void setScope1(final int[] _scope1);

	public void setScope2(final int[] _scope2);

	public void setTextList(final List<String> _textList);

	public void setTimeStamp(final long _timeStamp);

}
