/*
 * Static file helpers built on java.io.File. They delete single files or filtered directory
 * contents (optionally removing matching MediaStore video rows), check size and existence, probe
 * whether a directory is writable, match a file header, create directories and save frame 0 from a
 * GifFrameProvider as a PNG. Methods that catch exceptions print the stack trace and return a
 * fallback (false, "" or nothing); hasMagicHeader throws IOException instead. Several separators,
 * names and selections come from StringDecoder2.decode.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils3 {

    private static final String defaultLabel = StringDecoder2.decode("", "");

    /**
     * 删除指定路径的文件
     *
     * @param path 文件的路径
     * @return 文件不存在或删除成功返回true, 否则返回false.
     */
    public static boolean deleteFile(String path) {
        Logger3.debug("", StringDecoder2.decode("", "") + path);
        // A null or empty path reports failure, whereas a path that does not exist falls through
        // to return true.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            File f = new File(path);
            if (f.exists()) {
                // The result is File.delete's own result; a non-empty directory is not deleted and
                // yields false.
                return f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除指定目录下的过滤文件并通知媒体库
     */
    public static void deleteFilesIn(Context context, String dirPath, FilenameFilter filter, boolean broadcast) {
        ContentResolver resolver = context.getContentResolver();
        try {
            File path = new File(dirPath);
            // Without a filter every entry is listed. list returns null when dirPath is not a
            // readable directory, which ends the method quietly.
            String[] files = (filter == null ? path.list() : path.list(filter));
            if (files == null) {
                return;
            }
            for (String filePath : files) {
                // Entry names are relative, so each one is joined to dirPath with a decoded string
                // between them.
                File file = new File(dirPath + StringDecoder2.decode("", "") + filePath);
                // The delete result is ignored, so the MediaStore row below is removed whether or
                // not the file is gone.
                file.delete();
                // 告诉媒体记录，已经删除了文件。
                if (broadcast) {
                    String where = StringDecoder2.decode("", "");
                    String[] selectionArgs = new String[]{file.getAbsolutePath()};
                    // Deletes rows from the external video table using a decoded selection, with
                    // the file's absolute path as its only argument; any exception stops the loop
                    // for the remaining entries.
                    resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回指定文件的文件大小。
     */
    public static long getFileLength(String filePath) {
        // Null yields 0; File.length also returns 0 for a file that does not exist.
        if (filePath == null) return 0;
        File file = new File(filePath);
        return file.length();
    }

    /**
     * 选择文件路径。
     */
    public static String getOutputPath(Context context, String fileName) {
        // fileName is passed only to MediaFileUtils.getNamedDirectory; the last path segment is a
        // decoded string.
        return MediaFileUtils.getNamedDirectory(context, fileName) + File.separator + StringDecoder2.decode("", "");
    }

    /**
     * 返回路径中最后一个标记之后的部分。
     *
     * @param path host file path
     * @return 标记之后的部分；没有则返回空字符串。
     */
    public static String getTrailingPart(String path) {
        if (path == null) {
            return "";
        }

        int index = path.lastIndexOf(StringDecoder2.decode("", ""));
        // Example: a marker at index 4 of a 10-character path returns characters 5 to 9. A marker
        // at index 0 or at the last character returns "".
        if (index > 0 && index + 1 < path.length()) {//确保标记不在开始或结尾。
            return path.substring(index + 1);
        }
        return "";
    }

    /**
     * 判断文件是否存在
     *
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }


    /**
     * 测试是否允许在该目录写入文件
     */
    public static boolean canCreateFile(String rootPath) {
        File file = new File(rootPath, StringDecoder2.decode("", ""));
        try {
            // createNewFile returns false if the probe already exists, but the exists check still
            // passes, so a leftover probe also counts as writable and is removed.
            file.createNewFile();
            if (file.exists()) {//创建成功
                file.delete();
                return true;
            }
        } catch (Exception e) {
            if (file.exists()) {//创建失败
                file.delete();
            }
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasMagicHeader(String path) throws IOException {
        FileInputStream fis = null;
        File file = new File(path);
        try {
            // Missing paths, directories and files shorter than 8 bytes throw IOException rather
            // than returning false.
            if (file.exists() && !file.isDirectory() && file.length() >= 8) {
                fis = new FileInputStream(file);
                byte[] header = new byte[8];
                fis.skip(0);
                fis.read(header);
                byte[] expected = StringDecoder2.decode("", "").getBytes();
                // Only the first expected.length bytes of the header are compared.
                for (int j = 0; j < expected.length; j++) {
                    if (header[j] != expected[j]) {
                        return false;
                    }
                }
                return true;
            } else {
                throw new IOException(StringDecoder2.decode("", "") + file.getAbsolutePath() + StringDecoder2.decode("", ""));
            }
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception ignore) {
                }
        }
    }

    public static void ensureDirectory(String cacheDirPath) {
        try {
            File mediaCacheDir = new File(cacheDirPath);
            // A plain file at this path is deleted first so that mkdirs can create the directory
            // in its place.
            if (mediaCacheDir.exists() && mediaCacheDir.isFile()) {
                mediaCacheDir.delete();
            }
            if (!mediaCacheDir.isDirectory()) {
                // The mkdirs result is not checked, so the caller gets no failure signal.
                mediaCacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String saveVideoThumbnail(String videoPath, Context context) {
        FileOutputStream fos = null;
        GifFrameProvider retriever = null;
        try {
            retriever = new GifFrameProvider(videoPath);
            Bitmap videoFrame = retriever.peekFrame(0);
            // The name comes from FileUtils6.concat over the separator, the video path and a
            // decoded string. getOutputPath then places it in a directory.
            String thumbnailName = FileUtils6.concat(File.separator, videoPath, StringDecoder2.decode("", ""));
            String thumbnailPath = getOutputPath(context, thumbnailName);
            File file = new File(thumbnailPath);
            // Any earlier thumbnail with the same path is replaced.
            if (file.exists()) file.delete();
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            videoFrame.compress(Bitmap.CompressFormat.PNG, 100, fos);
            return thumbnailPath;
        } catch (Throwable x) {
            x.printStackTrace();
        } finally {
            // The stream and the retriever are released whether compression succeeds or throws;
            // any Throwable leads to "" as the result.
            IoUtils.closeQuietly(fos);
            if(retriever != null) retriever.recycle();
        }
        return "";
    }

    /** The file's extension (without the dot), or null: what Defaults.getMediaType reads it as. */
    public static String getFileName(String path) {
        return FileUtils7.getExtension(path);
    }
}
