/*
 * Turns a method call (a String name and its arguments) into a direct ByteBuffer and back, and
 * encodes reply envelopes. Every value goes through the serializer. An envelope starts with one
 * flag byte: 0 means a success value follows, and 1 means an error code, message and details
 * follow. Decoding sets native byte order first and rejects any buffer that has bytes left over
 * after the expected values.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMessageCodec implements MessageCodec {
    /**
     * The default instance of this codec.
     */
    public static final StandardMessageCodec DEFAULT = new StandardMessageCodec(StandardCodecHelper.INSTANCE);

    /**
     * Writes and reads every value, so its format decides the byte layout of every message and
     * envelope.
     */
    private final StandardCodecHelper serializer;

    public StandardMessageCodec(StandardCodecHelper serializer) {
        this.serializer = serializer;
    }

    @Override
    public TaggedValue decodeMessage(ByteBuffer message) {
        // Sets the buffer's byte order before any value is read.
        message.order(ByteOrder.nativeOrder());
        final Object method = serializer.readValue(message);
        final Object arguments = serializer.readValue(message);
        // The name must decode as a String and the buffer must be used up exactly. A buffer with
        // trailing bytes or a non-string name throws IllegalArgumentException.
        if (method instanceof String && !message.hasRemaining()) {
            return new TaggedValue((String) method, arguments);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeMessage(TaggedValue methodCall) {
        StandardCodecHelper.WriteBuffer buffer = new StandardCodecHelper.WriteBuffer();
        // Writes the key and then the value, the same order decodeMessage reads them in.
        serializer.writeValue(buffer, methodCall.key);
        serializer.writeValue(buffer, methodCall.value);
        // The direct buffer is sized to exactly the bytes written and filled from the byte array.
        ByteBuffer message = ByteBuffer.allocateDirect(buffer.size());
        message.put(buffer.toByteArray(), 0, buffer.size());
        return message;
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) throws IOException {
        StandardCodecHelper.WriteBuffer buffer = new StandardCodecHelper.WriteBuffer();
        // Flag 0 tells decodeEnvelope that a single success value follows.
        buffer.write(0);
        serializer.writeValue(buffer, result);
        ByteBuffer message = ByteBuffer.allocateDirect(buffer.size());
        message.put(buffer.toByteArray(), 0, buffer.size());
        return message;
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithDetails(
            String errorCode,
            String errorMessage,
            Object errorDetails,
            String errorStacktrace) throws IOException {
        StandardCodecHelper.WriteBuffer buffer = new StandardCodecHelper.WriteBuffer();
        // Flag 1 marks an error. It is followed by code, message, details and then the stack trace
        // string as a fourth value.
        buffer.write(1);
        serializer.writeValue(buffer, errorCode);
        serializer.writeValue(buffer, errorMessage);
        // A Throwable is written as the stack trace string from LogUtils3 rather than as the
        // object itself.
        if (errorDetails instanceof Throwable) {
            serializer.writeValue(buffer, LogUtils3.getStackTrace((Throwable) errorDetails));
        } else {
            serializer.writeValue(buffer, errorDetails);
        }
        serializer.writeValue(buffer, errorStacktrace);
        ByteBuffer message = ByteBuffer.allocateDirect(buffer.size());
        message.put(buffer.toByteArray(), 0, buffer.size());
        return message;
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails)
            throws IOException {
        StandardCodecHelper.WriteBuffer buffer = new StandardCodecHelper.WriteBuffer();
        // Same error layout without the trailing stack trace: flag 1, then code, message and
        // details.
        buffer.write(1);
        serializer.writeValue(buffer, errorCode);
        serializer.writeValue(buffer, errorMessage);
        if (errorDetails instanceof Throwable) {
            serializer.writeValue(buffer, LogUtils3.getStackTrace((Throwable) errorDetails));
        } else {
            serializer.writeValue(buffer, errorDetails);
        }
        ByteBuffer message = ByteBuffer.allocateDirect(buffer.size());
        message.put(buffer.toByteArray(), 0, buffer.size());
        return message;
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.nativeOrder());
        // The first byte picks the branch. Any flag other than 0 or 1 skips the switch and ends in
        // "Envelope corrupted".
        byte flag = envelope.get();
        switch (flag) {
            case 0:
                final Object returnValue = serializer.readValue(envelope);
                if (!envelope.hasRemaining()) {
                    return returnValue;
                }
                // Trailing data after a success value is read as an error envelope.
            case 1:
                final Object code = serializer.readValue(envelope);
                final Object message = serializer.readValue(envelope);
                final Object details = serializer.readValue(envelope);
                // The error is accepted only if the code is a String, the message is null or a
                // String, and no bytes remain. For example, flag 1 followed by "E1", null, null
                // throws KeyedRuntimeException("E1", null, null).
                if (code instanceof String
                        && (message == null || message instanceof String)
                        && !envelope.hasRemaining()) {
                    throw new KeyedRuntimeException((String) code, (String) message, details);
                }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }
}
