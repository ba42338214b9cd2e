/*
 * Public class with no state and only a no-argument constructor.
 */
package unnamed;

public class EmptyBase {

	public EmptyBase() {}
}
