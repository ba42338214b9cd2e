/*
 * Declares Marker2, a public class with no fields or methods.
 */
package unnamed;

public class Marker2 {
}
