/*
 * Extends EncoderException with an integer error code that getErrorCode returns; every constructor
 * sets it, and the message-and-codec constructor that takes no code stores -1.
 */
package unnamed;

public class CodedException extends EncoderException {
    private final int errorCode;

    public CodedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CodedException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public CodedException(String message, EncoderException.Codec codec) {
        super(message, codec);
        // -1 marks that no code was given.
        errorCode = -1;
    }

    public CodedException(int errorCode, String message, EncoderException.Codec codec) {
        super(message, codec);
        this.errorCode = errorCode;
    }
}
