/*
 * Orders strings with String.compareTo, which is case-sensitive and compares UTF-16 code units. A
 * null left argument throws.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import java.util.Comparator;

class StringOrderComparator implements Comparator<String> {

    final WebViewActivity activity;

    StringOrderComparator(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(String left, String right) {
        return left.compareTo(right);
    }
}
