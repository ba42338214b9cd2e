/*
 * Declares three ways of comparing two strings, each returning an int.
 */
package unnamed;

public interface StringComparison {
    int compareExact(String first, String second);

    int compareIgnoreCase(String first, String second);

    int compareNatural(String first, String second);
}
