package unnamed;

import android.text.TextUtils;

import java.io.File;

/** The key under which a result file is remembered: its name and length. */
public class FileKeys {

    public static String of(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        return file.getName() + ":" + file.length();
    }
}
