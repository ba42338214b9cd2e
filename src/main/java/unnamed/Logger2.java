/*
 * Declares five methods that take a tag and a message (one also takes a Throwable), plus getTag.
 */
package unnamed;

public interface Logger2 {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void verbose(String tag, String msg);

    String getTag();

    void e(String tag, String msg, Throwable e);

    void w(String tag, String msg);
}
