package b.a.a.a.a.a.gesture;

/**
 * Marker subtype of GestureWatcher; it declares no members of its own.
 */
public interface ActionWatcher extends GestureWatcher {
}
