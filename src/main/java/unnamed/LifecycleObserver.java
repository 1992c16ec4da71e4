/*
 * Marker interface that adds no members to Listener.
 */
package unnamed;

public interface LifecycleObserver extends Listener {
}
