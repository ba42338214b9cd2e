package unnamed;

import java.io.File;

/** Rotates a log file once the given filter (a size limit) accepts it. */
public class SizeRotationPolicy implements RotationPolicy {
    private final FileFilter2 filter;

    public SizeRotationPolicy(FileFilter2 filter) {
        this.filter = filter;
    }

    @Override
    public boolean shouldRotate(File file) {
        return filter.accept(file);
    }
}
