/*
 * Serializable holder for a numeric comparison rule: an index, a character limit, a condition code
 * from INumberComparison and two double targets. Apart from getConditionType, which derives a
 * category from the condition code, every accessor reads or writes a single field.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public class CNumberComparison implements INumberComparison {

	private static final long serialVersionUID = 8624147423517754647L;
	private int index;
	private int maxCharsInNumber;
	private int condition;
	private double targetValue;
	private double percentTargetValue;

	/**
	 * Package-private; the condition is stored without checking that it is one of the
	 * INumberComparison codes.
	 */
	CNumberComparison(final int index, final int maxCharsInNumber, final int condition, final double targetValue, final double percentTargetValue) {
		this.index = index;
		this.maxCharsInNumber = maxCharsInNumber;
		this.condition = condition;
		this.targetValue = targetValue;
		this.percentTargetValue = percentTargetValue;
	}

	@Override
	public int getCondition() {
		return this.condition;
	}

	/**
	 * INCREASED (7) and DECREASED (8) give CONDITION_PERCENT; EQUAL through LESS_EQUAL (1 to 6),
	 * and any unlisted value such as 0, fall to the default and give CONDITION_NORMAL.
	 */
	@Override
	public int getConditionType() {
		switch (this.condition) {
		case INCREASED:
		case DECREASED:
			return CONDITION_PERCENT;
		default:
			return CONDITION_NORMAL;
		}
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public int getMaxCharsInNumber() {
		return this.maxCharsInNumber;
	}

	@Override
	public double getPercentTargetValue() {
		return this.percentTargetValue;
	}

	@Override
	public double getTargetValue() {
		return this.targetValue;
	}

	@Override
	public void setCondition(final int _condition) {
		this.condition = _condition;
	}

	@Override
	public void setIndex(final int _index) {
		this.index = _index;
	}

	@Override
	public void setMaxCharsInNumber(final int _maxCharsInNumber) {
		this.maxCharsInNumber = _maxCharsInNumber;
	}

	@Override
	public void setPercentTargetValue(final double _percentTargetValue) {
		this.percentTargetValue = _percentTargetValue;
	}

	@Override
	public void setTargetValue(final double _targetValue) {
		this.targetValue = _targetValue;
	}

}
