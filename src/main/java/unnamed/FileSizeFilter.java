package unnamed;

import java.io.File;

/**
 * Selects files greater than the given size.
 */
@Deprecated
public class FileSizeFilter implements FileFilter2 {

    private long maxSize;

    public FileSizeFilter(long maxSizeInBytes) {
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public boolean accept(File file) {
        return file.length() > maxSize;
    }
}
