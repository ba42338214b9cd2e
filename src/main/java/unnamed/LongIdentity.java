/*
 * Returns the given value unchanged; the processor argument is ignored.
 */
package unnamed;

public final class LongIdentity {
    public static long identity(AudioProcessor p, long v) {
        return v;
    }
}
