package unnamed;

/**
 * Holds one static method, prepare, whose body is empty.
 */
public final class MiscUtils2 {
	public static void prepare() {
	}
}
