/*
 * Serializable contract for a numeric comparison rule, defining the condition codes and the two
 * categories that getConditionType sorts them into.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;

public interface INumberComparison extends Serializable {

	/**
	 * Codes run from 1 to 8; in CNumberComparison only INCREASED and DECREASED map to
	 * CONDITION_PERCENT, and all others map to CONDITION_NORMAL.
	 */
	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;
	public static final int GREATER = 3;
	public static final int GREATER_EQUAL = 4;
	public static final int LESS = 5;
	public static final int LESS_EQUAL = 6;
	public static final int INCREASED = 7;
	public static final int DECREASED = 8;

	/**
	 * Category values are separate from the condition codes even though both start at 1.
	 */
	public static final int CONDITION_NORMAL = 1;
	public static final int CONDITION_PERCENT = 2;

	public int getCondition();

	/**
	 * 
	 * @return CONDITION_NORMAL or CONDITION_PERCENT
	 */
	public int getConditionType();

	public int getIndex();

	public int getMaxCharsInNumber();

	public double getPercentTargetValue();

	public double getTargetValue();

	public void setCondition(final int _condition);

	public void setIndex(final int _index);

	public void setMaxCharsInNumber(final int _maxCharsInNumber);

	public void setPercentTargetValue(final double _percentTargetValue);

	public void setTargetValue(final double _targetValue);

}
