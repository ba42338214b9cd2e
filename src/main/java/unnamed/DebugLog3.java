/*
 * Logs to standard output; the quiet variants discard their input, and logPair prints "tag ,
 * message".
 */
package unnamed;

public class DebugLog3 {
    public static void logQuiet(String tag) {
    }

    public static void logQuietPair(String tag, String message) {
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void logPair(String tag, String message) {
        System.out.println(tag + " , " + message);
    }
}
