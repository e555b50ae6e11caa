/*
 * Adds no members to GestureWatcher; it names the kind of watcher that DefaultActionWatcher
 * implements.
 */
package jp.gr.java_conf.yamato.android.uilib.gesture;

public interface ActionWatcher extends GestureWatcher {
}
