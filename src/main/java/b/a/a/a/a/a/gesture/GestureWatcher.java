package b.a.a.a.a.a.gesture;

/**
 * Marker type of the gesture watchers; it declares no members.
 */
public interface GestureWatcher {
}
