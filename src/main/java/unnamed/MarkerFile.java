/*
 * Represents a named flag by whether a file exists at the location CipherSpec gives for the name.
 * createMarker returns false when the file already exists and also when creation throws, and it
 * logs only the second case.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class MarkerFile {
    private final String markerName;

    private final CipherSpec fileStore;

    public MarkerFile(String markerName, CipherSpec fileStore) {
        this.markerName = markerName;
        this.fileStore = fileStore;
    }

    private File markerFile() {
        return fileStore.getFile(markerName);
    }

    public boolean createMarker() {
        try {
            return markerFile().createNewFile();
        } catch (IOException e) {
            Logger7.getInstance().error("Error creating marker: " + markerName, e);
            return false;
        }
    }

    public boolean markerExists() {
        return markerFile().exists();
    }

    public boolean deleteMarker() {
        return markerFile().delete();
    }
}
