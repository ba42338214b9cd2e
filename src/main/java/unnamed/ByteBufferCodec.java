/*
 * Declares a two-way conversion between values of T and ByteBuffer contents.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteBufferCodec<T> {
        ByteBuffer encode(T input);
        T decode(ByteBuffer input);
    }
