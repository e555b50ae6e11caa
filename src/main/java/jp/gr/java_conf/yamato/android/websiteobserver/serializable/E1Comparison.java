/*
 * Extends IComparison with one float target-error setting and its accessors.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public interface E1Comparison extends IComparison {
	public float getTargetError();

	public void setTargetError(float _targetError);
}
