/*
 * Holds a single mutable Class value that callers read and assign directly.
 */
package unnamed;

public class ClassReference {
    public Class clazz;
}
