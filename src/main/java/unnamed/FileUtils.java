package unnamed;

import java.io.File;

public class FileUtils {
    private static final String TAG = StringDecoder2.decode("", "");
    public static final String FLAG_KEY = StringDecoder2.decode("", "");
    public static final String RECORD_KEY = StringDecoder2.decode("", "");
    public static final String EXPORT_KEY = StringDecoder2.decode("", "");

    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] flist = fileOrDirectory.listFiles();
            if (flist == null) {
                return;
            }
            for (File file : flist) {
                deleteRecursively(file);
            }
        } else {
            fileOrDirectory.delete();
        }
        fileOrDirectory.delete();
    }
}
