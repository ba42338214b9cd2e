package com.milelia.screenrecorder.home;

import android.content.Context;
import com.milelia.screenrecorder.base.utils.PathUtils;
import java.io.File;
import unnamed.Defaults;

/**
 * The app's save folders, emptied before a test: the app keeps its storage folder for the process
 * (PathUtils caches it), so every test in one run shares the folder of the first.
 */
final class SaveFolders {

    private SaveFolders() {
    }

    static void empty(Context context) {
        for (String dir : new String[] {PathUtils.getSaveDirectory(context), Defaults.getScreenshotDirectory(context)}) {
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }
}
