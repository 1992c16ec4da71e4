/* Stand-in for the library's marker interface that LifecycleObserver extends. */
package unnamed;

public interface Listener {
}
