/*
 * Exposes setTimestamp, which ignores both arguments and does nothing.
 */
package unnamed;

public final class SampleTrackHelper {

	public static void setTimestamp(AudioCodecs audioCodecs, long timestamp) {
		// No-op.
	}

}
