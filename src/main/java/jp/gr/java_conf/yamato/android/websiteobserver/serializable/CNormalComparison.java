/*
 * Serializable holder for five int comparison settings (from and to indexes, two distances and a
 * character limit); each accessor reads or writes one field, and nothing checks ranges such as
 * fromIndex not exceeding toIndex.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public class CNormalComparison implements INormalComparison {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8624147423517754647L;
	private int fromIndex;
	private int toIndex;
	private int distance;
	private int itemDistance;
	private int maxCharsInNumber;

	/**
	 * Package-private; all five parameters are ints, so a swapped argument order compiles without
	 * any warning.
	 */
	CNormalComparison(final int fromIndex, final int toIndex, final int distance, final int itemDistance, final int maxCharsInNumber) {
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
		this.distance = distance;
		this.itemDistance = itemDistance;
		this.maxCharsInNumber = maxCharsInNumber;
	}

	@Override
	public int getDistance() {
		return this.distance;
	}

	@Override
	public int getFromIndex() {
		return this.fromIndex;
	}

	@Override
	public int getItemDistance() {
		return this.itemDistance;
	}

	@Override
	public int getMaxCharsInNumber() {
		return this.maxCharsInNumber;
	}

	@Override
	public int getToIndex() {
		return this.toIndex;
	}

	@Override
	public void setDistance(final int _distance) {
		this.distance = _distance;
	}

	@Override
	public void setFromIndex(final int _fromIndex) {
		this.fromIndex = _fromIndex;
	}

	@Override
	public void setItemDistance(final int _itemDistance) {
		this.itemDistance = _itemDistance;
	}

	@Override
	public void setMaxCharsInNumber(final int _maxCharsInNumber) {
		this.maxCharsInNumber = _maxCharsInNumber;
	}

	@Override
	public void setToIndex(final int _toIndex) {
		this.toIndex = _toIndex;
	}

}
