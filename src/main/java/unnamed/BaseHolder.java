/*
 * Empty abstract base type with no members, so subclasses inherit nothing from it.
 */
package unnamed;

abstract class BaseHolder {
}
