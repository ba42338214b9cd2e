package unnamed;

import java.io.File;

/** Decides when a log file is full and must be set aside for a new one. */
public interface RotationPolicy {
    boolean shouldRotate(File file);
}
