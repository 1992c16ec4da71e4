/* Stand-in for the library base class that RoundRectStyle extends: a hook that installs a shape style. */
package unnamed;

public abstract class ShapeInitializer {
    public abstract void configure();
}
