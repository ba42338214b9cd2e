/*
 * Declares accessors for the file locations and the storage options that an implementation
 * supplies to its callers.
 */
package unnamed;

import java.io.File;

public interface FileProvider2 {

    File getCacheFile();

    File getTempFile();

    File getOutputFile();

    StorageConfig.Options getFileConfig();

    File getInputFile();

    File getThumbnailFile();

    File getLogFile();
}
