/*
 * Unpacks a zip file into a folder through one shared instance. Entries are read one by one and
 * written as files. Folders are created as needed, and entries whose paths resolve outside the
 * target folder are left out.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a downloaded material package (a zip) into its folder. */
public final class FileChecker {
    private static final FileChecker INSTANCE = new FileChecker();

    public static FileChecker getInstance() {
        return INSTANCE;
    }

    private FileChecker() {
    }

    /** Unpacks {@code zipPath} into {@code destDir}; false when the file can't be read as a zip. */
    public boolean unzip(String zipPath, String destDir) {
        File dir = new File(destDir);
        // An existing folder is reused, so files already in it may be overwritten by entries with
        // the same name.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The separator is appended so that a sibling folder such as "dest2" does not pass the
            // prefix test meant for "dest".
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry name like "../x" resolves outside the target folder, so it is skipped
                // instead of written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // This copies only the current entry, because the zip stream's reads stop at
                    // the end of that entry.
                    copy(in, os, buffer);
                }
                any = true;
            }
            // This is false for a readable zip that contains only folders or skipped entries,
            // because it becomes true only after a file is written.
            return any;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
