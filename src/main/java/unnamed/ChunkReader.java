/*
 * Reads one V from a TokenReader, throwing on end of input.
 */
package unnamed;

import java.io.EOFException;

interface ChunkReader<V> {
    V read(TokenReader reader, float progress) throws EOFException, StreamException;
}
