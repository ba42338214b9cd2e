package unnamed;

import java.io.File;

/** Where a store keeps its files. */
public interface CipherSpec {
    File getFile(String name);
}
