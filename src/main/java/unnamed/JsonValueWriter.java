package unnamed;

import java.io.IOException;

public interface JsonValueWriter {
    /**
     * Writes a string value.
     *
     * @param value the value to write
     * @return this writer
     * @throws java.io.IOException if writing fails
     */
    JsonValueWriter writeString(String value) throws IOException;

    /**
     * Writes a boolean value.
     *
     * @param value the value to write
     * @return this writer
     * @throws java.io.IOException if writing fails
     */
    JsonValueWriter writeBoolean(boolean value) throws IOException;
}
