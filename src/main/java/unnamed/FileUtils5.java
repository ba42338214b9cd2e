/*
 * Static file and path helpers built on java.io.File, used for checking, creating, deleting,
 * renaming, reading and writing files by path string. The prefix checks in isSupportedPath also
 * gate the Uri helpers, so isLocalUriExists and isUriPath accept only strings with one of two
 * prefixes. Most methods catch their own exceptions and report failure as false, "" or null. The
 * exceptions are fileSize, which throws if its path is null, and matchesHeader, which passes I/O
 * errors on as unchecked exceptions through rethrowUnchecked. writeFileText calls ensureFile
 * first, so its target is always prepared the same way ensureFile prepares it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils5 {
    /**
     * Log tag used by readFileText.
     */
    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * One of the two prefixes isSupportedPath accepts.
     */
    public static final String SUPPORTED_PREFIX = StringDecoder2.decode("", "");
    public static final String SHARED_VALUE = StringDecoder2.decode("", "");
    public static final String SHARED_VALUE_EXTRA = StringDecoder2.decode("", "");

    
    /**
     * Returns true only for a non-empty path naming an existing entry whose length is not zero. As
     * a side effect, an existing entry of length 0 is deleted, and any exception gives false.
     */
    public static boolean isNonEmptyFile(String path) {
        File f = null;
        boolean isE = false;
        try {
            if (!TextUtils.isEmpty(path)) {
                f = new File(path);
                if (f.exists() && f.length()!=0) {
                    isE = true;
                } else if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {

        }
        return isE;
    }

    
    /**
     * The parent path and suffix are joined to the timestamp as they are, with no separator added,
     * and the timestamp is taken from the current time.
     */
    @SuppressLint("SimpleDateFormat")
    public static String buildTimestampedPath(String parentPath, String suffix) {
        return parentPath + new SimpleDateFormat(StringDecoder2.decode("", "")).format(new Date()) + suffix;
    }

    /**
     * 确保文件存在，如果同名文件夹存在则先删除再创建
     */
    public static void ensureFile(String path) {
        // Any exception is printed and swallowed, so callers get no sign of failure.
        try {
            File file = new File(path);
            // A directory of the same name is removed first so that createNewFile can make a file
            // there. File.delete succeeds only on an empty directory.
            if (file.exists() && file.isDirectory()) {
                file.delete();
            }
            // isFile is false both when nothing exists and when the path is still a directory. In
            // the second case createNewFile returns false.
            if (!file.isFile()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // Returns true when the file was already absent, so the result means "gone afterwards"
            // rather than "deleted now".
            return !file.exists() || file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String substringBeforeLast(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String r = "";
        try {
            // If the separator is absent, lastIndexOf gives -1 and substring throws. The catch
            // then leaves r as "".
            r = path.substring(0, path.lastIndexOf(StringDecoder2.decode("", "")));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 返回文件大小
     *
     * @return
     */
    public static long fileSize(String path) {
        // File.length returns 0 for a missing file, so missing and empty look alike here.
        File file = new File(path);
        return file.length();
    }

    public static String substringAfterLast(String path) {
        String name = "";
        if (path != null) {
            int lastIndex = path.lastIndexOf(StringDecoder2.decode("", ""));
            // A name is taken only when the separator is past index 0 and is not the last
            // character. For a 10-character path with the separator at index 6, the result is
            // characters 7 to 9. A separator at index 0 or 9 gives "".
            if (lastIndex > 0 && lastIndex + 1 < path.length()) {
                name = path.substring(lastIndex + 1);
            }
        }
        return name;
    }

    
    public static boolean isDirectory2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory();
    }

    
    public static boolean isLocalUriExists(Uri uri) {
        // Only Uri strings with a supported prefix are converted through PathUtils.getLocalPath
        // and checked on disk. Null, empty or other Uris give false.
        if (uri == null || TextUtils.isEmpty(uri.toString()) || !isSupportedPath(uri.toString())) {
            return false;
        }
        return fileExists(PathUtils.getLocalPath(uri));
    }


    
    /** The folder of the file ("" when none). */
    public static String parentDirectory(String path) {
        // File.getParent returns null for a bare name such as "a.txt", which becomes "" here. A
        // null path also gives "".
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent != null ? parent : "";
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    
    public static boolean isSupportedPath(String path) {
        if (path == null) {
            return false;
        }
        // Both checks are plain, case-sensitive prefix matches.
        return path.startsWith(SUPPORTED_PREFIX) || path.startsWith(StringDecoder2.decode("", ""));
    }


    /**
     * 判断文件开头的字节是否与给定字节一致
     *
     * @param path
     * @return
     */
    public static boolean matchesHeader(Context context, Uri path) {
        // Reads at most 8 leading bytes of the content behind the Uri and compares them in order
        // with the pattern bytes. It stops at the first mismatch and returns true only when every
        // pattern byte matched. The pattern is encoded with the platform default charset.
        InputStream testIs = null;
        try {
            testIs = context.getContentResolver().openInputStream(path);

            int matchedCount = 0;
            byte[] head = new byte[8];
            testIs.skip(0);
            testIs.read(head, 0, head.length);

            byte[] matchByte = StringDecoder2.decode("", "").getBytes();

            for (int i = 0; i < matchByte.length; i++) {
                if (head[i] == matchByte[i]) {
                    matchedCount++;
                } else {
                    break;
                }
            }
            return matchedCount == matchByte.length;
        } catch (IOException e) {
            // rethrowUnchecked lets the checked IOException leave this method without a throws
            // clause. The finally block still closes the stream.
            throw rethrowUnchecked(e);
        } finally {
            if (testIs != null)
                try {
                    testIs.close();
                } catch (Exception e) {
                }
        }
    }


    public static boolean isUriPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The string is parsed and turned back into a string before the prefix check.
        Uri uri = Uri.parse(path);
        String uriString = uri.toString();
        if (!isSupportedPath(uriString)) {
            return false;
        }
        return true;
    }


    /**
     * 确保文件夹存在
     */
    public static void ensureDirectory(String path) {
        // Works like ensureFile for folders: a plain file at the path is deleted first, then
        // mkdirs creates the directory along with any missing parents. Errors are printed and
        // ignored.
        try {
            File dir = new File(path);
            if (dir.exists() && dir.isFile()) {
                dir.delete();
            }
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Lines are joined with no line terminators between them, and bytes are decoded with the
     * platform default charset. Any failure is logged under TAG and gives null instead of a
     * string.
     */
    public static String readFileText(String path) {
        try {
            StringBuilder sb = new StringBuilder();
            File f = new File(path);
            InputStream in = new FileInputStream(f);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            for (String s = br.readLine(); s != null; s = br.readLine()) {
                sb.append(s);
            }
            in.close();
            return sb.toString();
        } catch (FileNotFoundException e) {
            Logger3.debug(TAG, StringDecoder2.decode("", "") + e.toString());
        } catch (IOException e) {
            Logger3.debug(TAG, StringDecoder2.decode("", "") + e.toString());
        } catch (Throwable e) {
            // 其他异常
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
        }
        return null;
    }


    /**
     * Returns false when either argument is null or the source does not exist. Otherwise it
     * returns File.renameTo's result.
     */
    public static boolean renameFile(File oldFile, File newFile) {
        boolean renameSuccess = false;
        if (newFile != null && oldFile != null) {
            if (oldFile.exists()) {
                renameSuccess = oldFile.renameTo(newFile);
            }
        }
        return renameSuccess;
    }


    
    public static void writeFileText(String path, String content) {
        try {
            // ensureFile runs first so a directory of the same name is cleared and the file
            // exists. FileOutputStream then truncates any old content.
            ensureFile(path);
            File f = new File(path);
            FileOutputStream out = new FileOutputStream(f);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Write failures are only printed and logged, and callers are not told.
            Logger3.debug(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", "") + e.toString());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so the compiler asks for no throws
        // clause. The RuntimeException return type lets callers write "throw rethrowUnchecked(e)"
        // so the branch ends as far as the compiler can tell.
        throw (T) thrown;
    }

}
