/*
 * Serializable contract for five int comparison settings, each with a getter and setter;
 * CNormalComparison implements it by plain field storage.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;

public interface INormalComparison extends Serializable {

	public int getDistance();

	public int getFromIndex();

	public int getItemDistance();

	public int getMaxCharsInNumber();

	public int getToIndex();

	public void setDistance(final int _distance);

	public void setFromIndex(final int _fromIndex);

	public void setItemDistance(final int _itemDistance);

	public void setMaxCharsInNumber(final int _maxCharsInNumber);

	public void setToIndex(final int _toIndex);

}
