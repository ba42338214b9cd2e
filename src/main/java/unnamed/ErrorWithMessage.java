/*
 * An exception type that passes its tag and extra string straight to MessageException.
 */
package unnamed;

public final class ErrorWithMessage extends MessageException {

    public ErrorWithMessage(String tag, String extra) {
        super(tag, extra);
    }

}
