/*
 * Encodes a Message as type and text in zero-terminated form, timestamp and duration as big-endian
 * longs, then the raw payload. A null text is written as empty. One buffer is reused, so an
 * instance must not serve concurrent calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageSerializer {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);
    private final DataOutputStream dataStream = new DataOutputStream(buffer);

    public byte[] serialize(Message message) {
        // Without reset, each result would also carry the bytes of every earlier call.
        buffer.reset();
        try {
            writeString(dataStream, message.type);
            writeString(dataStream, message.text != null ? message.text : "");
            dataStream.writeLong(message.timestamp);
            dataStream.writeLong(message.duration);
            dataStream.write(message.payload);
            dataStream.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeString(DataOutputStream stream, String s) throws IOException {
        // writeBytes keeps only the low eight bits of each char.
        stream.writeBytes(s);
        stream.writeByte(0); // Null-terminated
    }
}
