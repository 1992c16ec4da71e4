/* Stand-in for the library's marker interface that TemplateListener extends. */
package unnamed;

public interface BaseListener {
}
