package jp.gr.java_conf.yamato.android.uilib.gesture;

/**
 * Marker type of the gesture watchers; it declares no members.
 */
public interface GestureWatcher {
}
