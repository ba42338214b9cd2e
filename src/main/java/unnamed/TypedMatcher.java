package unnamed;

abstract class TypedMatcher {

    protected final GW0 source;

    protected TypedMatcher(GW0 source) {
        this.source = source;
    }

    /**
     * Runs {@link #checkHeader(ByteReader)} and, only if it passes,
     * {@link #checkBody(ByteReader, long)}.
     *
     * @return True if both checks pass.
     */
    public final boolean matches(ByteReader reader, long length) throws DecodeException {
        if (!checkHeader(reader)) {
            return false;
        }
        return checkBody(reader, length);
    }

    /**
     * Checks the header read from the specified {@link ByteReader}.
     *
     * @return True if the header is accepted, otherwise false.
     *
     * @throws MatchException if the header can't be handled.
     */
    protected abstract boolean checkHeader(ByteReader reader) throws MatchException;

    /**
     * Checks the body read from the specified {@link ByteReader}.
     *
     * @return True if the body is accepted, otherwise false.
     */
    protected abstract boolean checkBody(ByteReader reader, long length) throws DecodeException;

    /**
     * Thrown by {@link #checkHeader(ByteReader)} when the header can't be handled.
     */
    @SuppressWarnings("serial")
    public static final class MatchException extends DecodeException {

        public MatchException(String message) {
            super(message, null, false, 1);
        }

    }

}
