package unnamed;

/** Reports a user action of the image editor to the logs. */
public class Reporter {

    public static void report(String category, String action) {
        LogUtils.logTagged(category, action);
    }
}
