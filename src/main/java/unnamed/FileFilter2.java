package unnamed;

import java.io.File;

/** A test on a file. */
public interface FileFilter2 {
    boolean accept(File file);
}
