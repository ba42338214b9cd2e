package unnamed;

/** Writes one formatted log line somewhere (logcat, a file). */
public interface Printer {
    void println(int logLevel, String tag, String message);
}
