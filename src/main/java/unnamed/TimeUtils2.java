package unnamed;

/**
 * Class containing timeline utility methods.
 */
public final class TimeUtils2 {

	public static void updateTimestamp(Timeline timeline, long timeUs) {
	}
}
