/*
 * An empty marker interface: it declares no methods, only a common type.
 */
package unnamed;

public interface ScopeHandle {
}
