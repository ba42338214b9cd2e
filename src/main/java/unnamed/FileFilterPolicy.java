package unnamed;

import java.io.File;

/** Decides which old log files are removed. */
public interface FileFilterPolicy {
    boolean accept(File file);
}
