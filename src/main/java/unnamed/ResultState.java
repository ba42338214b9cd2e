/*
 * Holds one operation result: a success flag, two codes, a name, a message, an optional cause,
 * retry and terminal flags and a duration. The constructor is private, so instances come only from
 * the static factories. The type constants and every message are produced by
 * StringDecoder2.decode. The factories differ in which fields they fix. failure is the only one
 * that sets success to false and takes a cause, and successWithCode is the only one that marks a
 * result terminal. fromName picks its message from retryable first and then from name.
 */
package unnamed;

public final class ResultState {
    public static final String TYPE_PRIMARY = StringDecoder2.decode("", "");

    public static final String TYPE_DEFAULT = StringDecoder2.decode("", "");

    public static final String TYPE_SECONDARY = StringDecoder2.decode("", "");



    public final boolean success;
    public final int code;
    public final int subCode;
    public final String name;

    public final String message;

    public final Throwable cause;

    public final boolean retryable;
    public final boolean terminal;

    public final long durationMs;

    private ResultState(boolean success, int code, int subCode, String name, String message, Throwable cause, boolean retryable, boolean terminal, long durationMs) {
        this.success = success;
        this.code = code;
        this.subCode = subCode;
        this.name = name;
        this.message = message;
        this.cause = cause;
        this.retryable = retryable;
        this.terminal = terminal;
        this.durationMs = durationMs;
    }

    public static ResultState successWithCode(int code) {
        // The single code fills both code and subCode, and durationMs is set to -1.
        return new ResultState(true, code, code, TYPE_DEFAULT, StringDecoder2.decode("", ""), null, false, true, -1L);
    }

    public static ResultState failure(String name, int code, int subCode, String message, Throwable cause, boolean retryable, long durationMs) {
        return new ResultState(false, code, subCode, name, message, cause, retryable, false, durationMs);
    }

    public static ResultState successWithName(String name, int code, int subCode, boolean retryable, long durationMs) {
        return new ResultState(true, code, subCode, name, StringDecoder2.decode("", ""), null, retryable, false, durationMs);
    }

    public static ResultState successWithRetry(int code, int subCode, boolean retryable) {
        // Same as successWithName except that name is fixed to TYPE_DEFAULT and durationMs to -1.
        return new ResultState(true, code, subCode, TYPE_DEFAULT, StringDecoder2.decode("", ""), null, retryable, false, -1L);
    }

    public static ResultState fromName(String name, int code, int subCode, boolean retryable, long durationMs) {
        String message;
        // retryable is checked first, so a retryable result gets this message even when name
        // equals TYPE_PRIMARY or TYPE_SECONDARY.
        if (retryable) {
            message = StringDecoder2.decode("", "");
        } else if(TYPE_PRIMARY.equals(name)){
            message = StringDecoder2.decode("", "");
        } else if(ResultState.TYPE_SECONDARY.equals(name)) {
            message = StringDecoder2.decode("", "");
        } else {
            message = StringDecoder2.decode("", "");
        }
        return new ResultState(true, code, subCode, name, message, null, retryable, false, durationMs);
    }

    public boolean isDefaultMessage() {
        // Compares by string content against a newly decoded value, not by reference.
        return StringDecoder2.decode("", "").equals(message);
    }

    @Override
    public String toString() {
        // cause, terminal and durationMs are not included in the text.
        return StringDecoder2.decode("", "") + name + StringDecoder2.decode("", "") + message + StringDecoder2.decode("", "") + success + StringDecoder2.decode("", "") + code + StringDecoder2.decode("", "") + subCode + StringDecoder2.decode("", "") + retryable + StringDecoder2.decode("", "");
    }
}
