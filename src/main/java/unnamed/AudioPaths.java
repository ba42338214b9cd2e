package unnamed;

import java.io.File;

/** Where the editor's own voice recordings are kept. */
public class AudioPaths {

    /** Whether the audio file is a recording made in the editor (it lies in the record folder). */
    public static boolean isRecording(String path) {
        if (path == null) {
            return false;
        }
        String dir = new File(Defaults.getRecordDirectory(AppContext.get())).getAbsolutePath();
        return new File(path).getAbsolutePath().startsWith(dir + File.separator);
    }
}
