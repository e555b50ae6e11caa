/*
 * Orders strings by String.compareTo, comparing UTF-16 code units lexicographically; a null
 * argument throws NullPointerException.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import java.util.Comparator;

class StatusStringComparator implements Comparator<String> {
	final StatusActivity activity;

	StatusStringComparator(StatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(String left, String right) {
		return left.compareTo(right);
	}
}
