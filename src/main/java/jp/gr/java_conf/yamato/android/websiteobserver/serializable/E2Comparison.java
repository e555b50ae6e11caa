/*
 * Extends E1Comparison with a list of IWordComparison rules and its two accessors.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

public interface E2Comparison extends E1Comparison {
	public List<IWordComparison> getIWordComparisons();

	public void setIWordComparisons(List<IWordComparison> wordComparisons);
}
