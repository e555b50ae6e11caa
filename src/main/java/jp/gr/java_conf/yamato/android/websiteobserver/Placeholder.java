/*
 * Declares an empty package-private class with no fields or methods.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

class Placeholder {
}
