package unnamed;

import java.io.File;

/** Removes log files older than the given age. */
public class ExpiryPolicy implements FileFilterPolicy {
    private final long maxAgeMillis;

    public ExpiryPolicy(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public boolean accept(File file) {
        return System.currentTimeMillis() - file.lastModified() > maxAgeMillis;
    }
}
