/*
 * Unchecked exception carrying an integer code and an optional message; both are folded into the
 * exception's own message text.
 */
package unnamed;

public class CodedException2 extends RuntimeException {
    private int code;
    /**
     * Stays empty when the code-only constructor is used.
     */
    private String message = "";

    public int getCode() {
        return this.code;
    }

    public CodedException2(int code) {
        super(StringDecoder2.decode("", "") + code);
        this.code = code;
    }

    public CodedException2(int code, String message) {
        super(StringDecoder2.decode("", "") + code + StringDecoder2.decode("", "") + message);
        this.code = code;
        this.message = message;
    }
}
