/*
 * Turns a message into a ByteBuffer with Java object serialization, and turns the bytes back into
 * an object. Both methods return null for null input and also on any failure, so a caller cannot
 * tell the two apart.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Encodes channel messages (null, strings, numbers, booleans and lists of them) to bytes and back. */
public class StandardCodecHelper {

    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A List that isn't Serializable is copied into an ArrayList, which is. Its elements
            // must still be serializable, or the write throws and null is returned.
            out.writeObject(message instanceof List && !(message instanceof Serializable)
                    ? new ArrayList<>((List<?>) message) : message);
            out.close();
            return ByteBuffer.wrap(bytes.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            // Reads every remaining byte, which moves the buffer's position to its limit.
            byte[] data = new byte[message.remaining()];
            message.get(data);
            return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
