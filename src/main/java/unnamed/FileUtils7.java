/*
 * Static helpers for file paths, storage space, HTTP fetches and reading text. Storage queries
 * read either the primary external storage or a volume located by findStoragePath, which tries a
 * reflective StorageManager call and then StorageUtils. Both kinds go through StatFs and return
 * 100 MiB when StatFs throws. fetchUrl reads bodies through readStreamToString, and
 * readFileToString repeats its 4096-byte loop and 1024000-byte cap.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class FileUtils7 {
    /**
     * Renders each byte as two lowercase hex digits. b & 255 maps the signed byte to 0–255, so
     * byte -1 prints "ff". The '0' pad makes byte 10 print "0a" rather than "a", so the output is
     * always twice the input length.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Applies seven regex replacements whose patterns and replacements come from StringDecoder2,
     * then keeps only the last 200 characters. A 250-character result becomes substring(50), which
     * is characters 50 to 249. A null name throws.
     */
    public static String sanitizeName(String name) {
        String replaceAll = name.replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).replaceAll(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        return replaceAll.length() > 200 ? replaceAll.substring(replaceAll.length() - 200) : replaceAll;
    }

    /**
     * True only when the path exists and whether it is a directory matches the flag. Null or a
     * missing path gives false.
     */
    public static boolean isPathOfType(String path, boolean isDirectory) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && isDirectory == file.isDirectory();
    }

    /**
     * Null is ignored, and any exception from close is swallowed, not only IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Free bytes on the volume from findStoragePath, found as available blocks times block size.
     * Returns 0 when no volume path is found and 104857600 (100 MiB) when StatFs throws.
     */
    public static long availableBytesOf(Context context) {
        String findStoragePath = findStoragePath(context);
        if (TextUtils.isEmpty(findStoragePath)) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(new File(findStoragePath).getPath());
            final long availableBlocks = statFs.getAvailableBlocksLong();
            final long blockSize = statFs.getBlockSizeLong();
            return availableBlocks*blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100 * 1024 * 1024;
    }

    /**
     * true reads the primary external storage; false reads the findStoragePath volume, using the
     * context from AppContext.
     */
    public static long availableBytes(boolean isIntendStorage) {
        if(isIntendStorage){
            return availableExternalBytes();
        }else {
            return availableBytesOf(AppContext.get());
        }
    }

    /**
     * Makes the same choice as availableBytes(boolean), with the flag taken from RecorderSettings'
     * isAutoRotate.
     */
    public static long availableBytes() {
        return RecorderSettings.getInstance().isAutoRotate()?availableExternalBytes():availableBytesOf(AppContext.get());
    }

    /**
     * First calls a StorageManager method found by reflection, whose name comes from
     * StringDecoder2, and takes element 1 of the String array it returns. Any exception there is
     * printed and leaves path empty.
     */
    private static String findStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(StorageManager.class);
        String path = "";
        try {
            path = ((String[]) storageManager.getClass().getMethod(StringDecoder2.decode("", ""), new Class[]{null}).invoke(storageManager, new Object[]{null}))[1];
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Fall back to the first volume outside the primary external storage
        ArrayList<String> paths = StorageUtils.getStoragePaths(context);
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (int i = 0; i < paths.size(); i++) {
            String candidate = paths.get(i);
            if (!TextUtils.isEmpty(candidate) && !candidate.startsWith(absolutePath)) {
                return candidate;
            }
        }
        // If neither step finds a path, returns whatever the reflective step left, empty or null;
        // both callers test the result with TextUtils.isEmpty.
        return path;
    }

    /**
     * The dot must come after index 0, so both ".nomedia" and "name" give null, while "clip.mp4"
     * gives "mp4".
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf('.');
        return lastIndexOf > 0 ? path.substring(lastIndexOf + 1) : null;
    }

    /**
     * Sends one request with 30-second connect and read timeouts. Returns the body as text for
     * status 200 or 400 and null for any other status. A 301 or 302 is followed only when
     * followRedirect is true, and the recursive call passes false, so at most one redirect hop is
     * taken.
     */
    public static String fetchUrl(String url, String headerValue, boolean followRedirect) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        if (headerValue != null) {
            httpURLConnection.addRequestProperty(StringDecoder2.decode("", ""), headerValue);
        }
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setRequestMethod(StringDecoder2.decode("", ""));
        int responseCode = httpURLConnection.getResponseCode();
        String location;
        if (responseCode == 200) {
            return readStreamToString(httpURLConnection.getInputStream(), StringDecoder2.decode("", ""));
        }
        // HttpURLConnection's getInputStream throws for error statuses, so the catch reads the 400
        // body from getErrorStream.
        if (responseCode == 400) {
            try {
                return readStreamToString(httpURLConnection.getInputStream(), StringDecoder2.decode("", ""));
            } catch (Exception e) {
                e.printStackTrace();
                return readStreamToString(httpURLConnection.getErrorStream(), StringDecoder2.decode("", ""));
            }
        } else if ((responseCode == 302 || responseCode == 301) && followRedirect) {
            // The target is read from a response header whose name comes from StringDecoder2; an
            // empty or absent header gives null.
            location = httpURLConnection.getHeaderField(StringDecoder2.decode("", ""));
            if (!TextUtils.isEmpty(location)) {
                return fetchUrl(location, headerValue, false);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Total capacity of the findStoragePath volume, block count times block size, as a float.
     * Returns 0 when no path is found and 100 MiB when StatFs throws.
     */
    private static float totalBytesOf(Context context) {
        String findStoragePath = findStoragePath(context);
        if (TextUtils.isEmpty(findStoragePath)) {
            return 0.0f;
        }
        try {
            StatFs statFs = new StatFs(new File(findStoragePath).getPath());
            final long blockCount = statFs.getBlockCountLong();
            final long blockSize = statFs.getBlockSizeLong();
            return (float)(blockCount*blockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100 * 1024 * 1024;
    }

    /**
     * Null or empty keys give null. Otherwise the digest is hex-encoded and the 16 characters at
     * positions 8 to 23 are kept, which are digest bytes 4 to 11. If the algorithm is unavailable,
     * sanitizeName(key) is returned instead.
     */
    public static String hashKey(String key) {
        String sanitizeName;
        if (key == null || key.length() == 0) {
            return null;
        }
        try {
            MessageDigest instance=MessageDigest.getInstance(StringDecoder2.decode("",""));
            // String.getBytes() encodes with the platform default charset, so the hash depends on
            // it for non-ASCII keys.
            instance.update(key.getBytes());
            sanitizeName = toHex(instance.digest()).substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sanitizeName = sanitizeName(key);
        }
        return sanitizeName;
    }

    /**
     * Returns the text after the last slash, or the whole path when there is none. "a/b/c.txt"
     * gives "c.txt", and "a/b/" gives an empty string.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf('/');
        return path.substring(lastIndexOf < 0 ? 0 : lastIndexOf + 1);
    }

    /**
     * Worked trace for "dir/file.tar.gz": the slash is at 3, so the name starts at 4; the last dot
     * is at 12, so the result is "file.tar".
     */
    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf('/');
        int lastDotIndex = path.lastIndexOf('.');
        if (lastIndexOf < 0) {
            lastIndexOf = 0;
        } else {
            lastIndexOf++;
        }
        // A dot before the name start, as in "a.b/file", or in the last position, as in "file.",
        // does not separate an extension. The end then moves to the full length, returning "file"
        // or "file." whole.
        if (lastDotIndex < lastIndexOf || lastDotIndex + 1 >= path.length()) {
            lastDotIndex = path.length();
        }
        return path.substring(lastIndexOf, lastDotIndex);
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getParent();
    }

    /**
     * Free bytes on the primary external storage directory; 100 MiB when StatFs throws.
     */
    private static long availableExternalBytes() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            final long blockSize = statFs.getBlockSizeLong();
            final long availableBlocks = statFs.getAvailableBlocksLong();
            return blockSize*availableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100 * 1024 * 1024;
    }

    /**
     * Total bytes of the primary external storage, switching to the data directory when that
     * directory is null or missing; 100 MiB when StatFs throws.
     */
    public static float totalExternalBytes() {
        try {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory == null || !externalStorageDirectory.exists()) {
                externalStorageDirectory = Environment.getDataDirectory();
            }
            StatFs statFs = new StatFs(externalStorageDirectory.getPath());
            final long blockSize = statFs.getBlockSize();
            final int blockCount = statFs.getBlockCount();
            // blockCount is an int and blockSize a long, so the product is computed in long before
            // it becomes a float.
            return 1f*(blockCount*blockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100 * 1024 * 1024;
    }

    /**
     * true selects the primary external storage, false the findStoragePath volume.
     */
    public static float totalBytes(boolean isIntendStorage) {
        if(isIntendStorage){
            return totalExternalBytes();
        }
        return totalBytesOf(AppContext.get());
    }

    /**
     * Reads in 4096-byte chunks and decodes with the given charset. The size test runs after each
     * write, so once more than 1024000 bytes are buffered the method returns null, yet a stream of
     * exactly 1024000 bytes still decodes. Null input gives null, and both streams are closed in
     * finally whatever the outcome.
     */
    public static String readStreamToString(InputStream inputStream, String charset) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            do {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    return new String(byteArrayOutputStream.toByteArray(), charset);
                }
                byteArrayOutputStream.write(buffer, 0, read);
            } while (byteArrayOutputStream.size() <= 1024000);
            // Content exceeds the size limit
            StringDecoder2.decode("", "");
            StringDecoder2.decode("", "");
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null for a null file, an oversized file or an IOException, whose trace is printed;
     * otherwise returns the decoded content.
     */
    public static String readFileToString(File file, String charset) {
        String result = null;
        FileInputStream fileInputStream = null;
        if (file == null) {
            return null;
        }
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        try {
            fileInputStream = new FileInputStream(file);
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    // An unknown charset throws UnsupportedEncodingException, a subclass of
                    // IOException, so it also ends in a null result.
                    result = byteArrayOutputStream.toString(charset);
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
                if (byteArrayOutputStream.size() > 1024000) {
                    // File exceeds the size limit
                    StringDecoder2.decode("", "");
                    new StringBuilder().append(StringDecoder2.decode("", "")).append(file.getAbsolutePath());
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /** The path exists and is a directory (isDirectory) or a plain file (!isDirectory). */
    public static boolean isValidFile(String path, boolean isDirectory) {
        return isPathOfType(path, isDirectory);
    }
}
