/*
 * Serializable record of one observation outcome: a time stamp, text lines, result and abort
 * flags, a distance, two int arrays, a merged size, two string lists, three integer lists and two
 * doubles. The constructor fills all fifteen fields at once, and each getter or setter then reads
 * or replaces one field. Lists and arrays are held by reference both ways, so a caller that edits
 * a returned list or array edits the stored result too.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

public class CObserverResult implements IObserverResult {

	/**
	 * Fixed version id; keeping it while adding fields lets older stored results load with those
	 * fields at their defaults, while changing it makes older results fail to load.
	 */
	private static final long serialVersionUID = -221159063851433192L;
	private long timeStamp;
	/**
	 * Any list field may be null when null was passed in; getters return it unchanged rather than
	 * substituting an empty list.
	 */
	private List<String> textList;
	private boolean result;
	private boolean abort;
	private int distance;
	/**
	 * Stored and returned as the same array object, and no length is checked here.
	 */
	private int[] scope1;
	private int[] scope2;
	private int mergedSize;
	private List<String> leftList;
	private List<String> rightList;
	private List<Integer> leftRawIndexes;
	private List<Integer> rightRawIndexes;
	private List<Integer> mergedDifferences;
	/**
	 * initialDouble and currentDouble mirror the same-named pair in CStatus; nothing in this class
	 * keeps the two in step.
	 */
	private double initialDouble;
	private double currentDouble;

	/**
	 * Package-private. Arguments are positional and many share a type (three List<String>, three
	 * List<Integer>, two int[], two double), so swapping two of the same type compiles and
	 * silently mixes up fields.
	 */
	CObserverResult(final long timeStamp, final List<String> textList, final boolean result, final boolean abort, final int distance, final int[] scope1,
			final int[] scope2, final int mergedSize, final List<String> leftList, final List<String> rightList, final List<Integer> leftRawIndexes,
			final List<Integer> rightRawIndexes, final List<Integer> mergedDifferences, final double initialDouble, final double currentDouble) {
		this.timeStamp = timeStamp;
		this.textList = textList;
		this.result = result;
		this.abort = abort;
		this.distance = distance;
		this.scope1 = scope1;
		this.scope2 = scope2;
		this.mergedSize = mergedSize;
		this.leftList = leftList;
		this.rightList = rightList;
		this.leftRawIndexes = leftRawIndexes;
		this.rightRawIndexes = rightRawIndexes;
		this.mergedDifferences = mergedDifferences;
		this.initialDouble = initialDouble;
		this.currentDouble = currentDouble;
	}

	@Override
	public boolean getAbort() {
		return this.abort;
	}

	@Override
	public double getCurrentDouble() {
		return this.currentDouble;
	}

	@Override
	public int getDistance() {
		return this.distance;
	}

	@Override
	public double getInitialDouble() {
		return this.initialDouble;
	}

	@Override
	public List<String> getLeftList() {
		return this.leftList;
	}

	@Override
	public List<Integer> getLeftRawIndexes() {
		return this.leftRawIndexes;
	}

	@Override
	public List<Integer> getMergedDifferences() {
		return this.mergedDifferences;
	}

	@Override
	public int getMergedSize() {
		return this.mergedSize;
	}

	@Override
	public boolean getResult() {
		return this.result;
	}

	@Override
	public List<String> getRightList() {
		return this.rightList;
	}

	@Override
	public List<Integer> getRightRawIndexes() {
		return this.rightRawIndexes;
	}

	@Override
	public int[] getScope1() {
		return this.scope1;
	}

	@Override
	public int[] getScope2() {
		return this.scope2;
	}

	@Override
	public List<String> getTextList() {
		return this.textList;
	}

	@Override
	public long getTimeStamp() {
		return this.timeStamp;
	}

	@Override
	public void setAbort(final boolean _abort) {
		this.abort = _abort;
	}

	@Override
	public void setCurrentDouble(final double _currentDouble) {
		this.currentDouble = _currentDouble;
	}

	@Override
	public void setDistance(final int _distance) {
		this.distance = _distance;
	}

	@Override
	public void setInitialDouble(final double _initialDouble) {
		this.initialDouble = _initialDouble;
	}

	@Override
	public void setLeftList(final List<String> _leftList) {
		this.leftList = _leftList;
	}

	@Override
	public void setLeftRawIndexes(final List<Integer> _leftRawIndexes) {
		this.leftRawIndexes = _leftRawIndexes;
	}

	@Override
	public void setMergedDifferences(final List<Integer> _mergedDifferences) {
		this.mergedDifferences = _mergedDifferences;
	}

	@Override
	public void setMergedSize(final int _mergedSize) {
		this.mergedSize = _mergedSize;
	}

	@Override
	public void setResult(final boolean _result) {
		this.result = _result;
	}

	@Override
	public void setRightList(final List<String> _rightList) {
		this.rightList = _rightList;
	}

	@Override
	public void setRightRawIndexes(final List<Integer> _rightRawIndexes) {
		this.rightRawIndexes = _rightRawIndexes;
	}

	@Override
	public void setScope1(final int[] _scope1) {
		this.scope1 = _scope1;
	}

	@Override
	public void setScope2(final int[] _scope2) {
		this.scope2 = _scope2;
	}

	@Override
	public void setTextList(final List<String> _textList) {
		this.textList = _textList;
	}

	@Override
	public void setTimeStamp(final long _timeStamp) {
		this.timeStamp = _timeStamp;
	}

}
