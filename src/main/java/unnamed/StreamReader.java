/*
 * Contract for reading from an ExtractorInput with a listener and a reset step.
 */
package unnamed;

import java.io.IOException;

interface StreamReader {

    void setCallback(Listener listener);

    boolean readFrom(ExtractorInput extractorInput) throws IOException;

    void reset();
}
