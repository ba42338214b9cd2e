/*
 * Contract for a file cache keyed by DigestUpdater: get a file, fetch one into a FileAcceptor, or
 * remove one; a builder interface creates the cache.
 */
package unnamed;

import java.io.File;

public interface FileCache {

    File getFile(DigestUpdater key);

    void fetchFile(DigestUpdater key, FileAcceptor fileAcceptor);

    void removeFile(DigestUpdater key);

    interface FileSourceBuilder {
        FileCache build();
    }

    interface FileAcceptor {
        boolean accept(File file);
    }
}
