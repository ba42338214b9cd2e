/*
 * Gathers device facts: the highest CPU frequency, the core count, total memory, GLES 3 support
 * and a hardware name. Every file path, key and separator comes from StringDecoder2.
 * getMaxFrequency uses getCpuCount as its loop bound. When no per-core file yields a value, it
 * falls back to readIntAfterKey, which calls parseFirstNumber to pull out the digits after a
 * matched key. Most read failures are printed and turned into -1 or a Build value instead of being
 * thrown.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfo {


    /**
     * Returns the largest frequency found, or -1 when no file yields a number or an IOException
     * escapes, such as the fallback file failing to open.
     */
    public static int getMaxFrequency() {
        int result = -1;
        try {
            int maxFreq = -1;
            // getCpuCount is evaluated again on every pass; when it returns -1 the loop is skipped
            // and the fallback runs.
            for (int i = 0; i < getCpuCount(); i++) {
                String filename =
                    StringDecoder2.a("", "") + i
                        + StringDecoder2.a("", "");
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(cpuInfoMaxFreqFile);
                        // One read of at most 128 bytes; only the leading run of digits is kept,
                        // so content like "1800000\n" parses as 1800000, and a failed parse on one
                        // core is printed and that core skipped.
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0'
                            && buffer[endIndex] <= '9'
                            && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            IoUtils.closeQuietly(stream);
                        }
                    }
                }
            }
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream(
                    StringDecoder2.a("", ""));
                try {
                    // If the key is not found, readIntAfterKey gives -1, so freqBound is -1000,
                    // which is not above -1, and the result stays -1.
                    int freqBound =
                        readIntAfterKey(StringDecoder2.a("", ""),
                            stream)
                            * 1000;
                    if (freqBound > maxFreq) {
                        maxFreq = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
            result = maxFreq;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Accepts names that start with the decoded prefix and whose characters from index 3 onward
     * are all digits; a matching name of length 3 or less also passes.
     */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        public boolean accept(File file) {
            String path = file.getName();
            if (path.startsWith(StringDecoder2.a("", ""))) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * listFiles returns null when the path is not a readable directory; that NullPointerException,
     * like a SecurityException, maps to -1.
     */
    public static int getCpuCount() {
        try {
            return new File(
                StringDecoder2.a("", "")).listFiles(CPU_DIR_FILTER).length;
        } catch (SecurityException e) {
            return -1;
        } catch (NullPointerException e) {
            return -1;
        }
    }

    /**
     * Total memory in bytes from ActivityManager.MemoryInfo; a null context gives 0.
     */
    public static long getTotalMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context
            .getSystemService(ActivityManager.class);
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    public static boolean supportsGles3(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ActivityManager.class);
        @SuppressWarnings("deprecation")
        final ConfigurationInfo info = am.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is 3.0 and
        // 0x30002 (3.2) also passes.
        return (info.reqGlEsVersion >= 0x30000);
    }

    /**
     * Starts from Build.HARDWARE and keeps only the last line of a decoded file; if that line
     * contains the decoded marker, the text after the first split match becomes the result, and a
     * missing file leaves Build.HARDWARE.
     */
    public static String getHardware() {
        String hardware = Build.HARDWARE;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(StringDecoder2.a("", ""));
            BufferedReader br = new BufferedReader(fileReader);
            String temp = "";
            while (true) {
                String str = br.readLine();
                if (str == null) {
                    break;
                }
                temp = str;
            }

            if (temp.contains(StringDecoder2.a("", ""))) {
                // split takes a regular expression, and the limit of 2 keeps any later separators
                // inside the returned value.
                String tempArray[] = temp.split(StringDecoder2.a("", ""), 2);
                hardware = tempArray[1];
            } else {
                hardware = Build.HARDWARE;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileReader);
        }
        return hardware;
    }



    /**
     * Returns the first run of digits at or after offset on the current line, or -1 if a newline
     * or the buffer end comes first; for example, " 2400\n" from offset 0 skips the space and
     * parses 2400.
     */
    private static int parseFirstNumber(byte[] buffer, int offset) {
        // Skip non digit chars
        while (offset < buffer.length && buffer[offset] != '\n'
            && !(buffer[offset] >= '0' && buffer[offset] <= '9')) {
            offset++;
        }
        if (offset < buffer.length && buffer[offset] != '\n') {
            int count = 0;
            // Count digit chars
            while (offset + count < buffer.length && buffer[offset + count] >= '0'
                && buffer[offset + count] <= '9') {
                count++;
            }
            String str = new String(buffer, 0, offset, count);
            return Integer.parseInt(str);
        } else {
            return -1;
        }

    }

    /**
     * Reads up to 1024 bytes once and checks for the key at the buffer start and after each
     * newline; on a full match it parses the number after the key. Returns -1 when no line matches
     * or on read or parse errors.
     */
    private static int readIntAfterKey(String key, FileInputStream fileInputStream) {
        byte[] buffer = new byte[1024];
        try {
            int length = fileInputStream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }
                    for (int keyIndex = i, j = 0; keyIndex < length; keyIndex++, j++) {
                        if (buffer[keyIndex] != key.charAt(j)) {
                            break;
                        }

                        if (j == key.length() - 1) {
                            // keyIndex is the key's last byte, so parsing skips that byte and any
                            // separators before the digits.
                            return parseFirstNumber(buffer, keyIndex);
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        return -1;
    }
}
