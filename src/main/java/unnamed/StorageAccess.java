/*
 * Abstract storage contract: root directory, settable file name, availability and writability
 * checks, and file deletion.
 */
package unnamed;

import java.io.File;

public abstract class StorageAccess {

    public abstract String getFileName();

    public abstract File getRootDir();

    public abstract boolean isAvailable();

    public abstract boolean isWritable();

    public abstract boolean deleteFile(File file);

    public abstract void setFileName(String fileName);
}
