/*
 * Builds and sends crash reports. buildReport joins a header (the URL-encoded report key and app
 * version) with a device description: crash reason, app, model, OS release, screen, storage, CPU,
 * time zone and footer. It then adds the throwable's stack trace and any extra logs, appends the
 * log file's content Base64- and URL-encoded, and deletes that file. postBytes sends a prepared
 * body to the configured report URL over HttpURLConnection. getLogFiles resolves configured log
 * names under the log directory, and addToFileList zips a non-empty list of paths.
 */
package unnamed;

import android.util.Base64;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CrashReportUtil {
    /**
     * An empty list creates no archive and returns false; otherwise every path is zipped into
     * outputZipPath and true is returned.
     */
    public static boolean addToFileList(List<String> fileList, String outputZipPath) {
        if (fileList.isEmpty()) {
            return false;
        }
        ZipFiles.zipFiles(fileList, outputZipPath);
        return true;
    }

    private static String buildHeader(Context context) {
        StringBuffer postData = new StringBuffer();
        // The one-argument URLEncoder.encode uses the platform default charset.
        postData.append(StringDecoder2.decode("", "")).append(URLEncoder.encode(AppConfig.getInstance().getReportKey()))
                .append(StringDecoder2.decode("", "")).append(DeviceInfo3.getVersionName(context)).append(StringDecoder2.decode("", ""));
        return postData.toString();
    }

    private static String buildDeviceInfo(Context context, String crashReason) {
        StringBuffer postData = new StringBuffer();
        // Each value follows its own label fragment, so the order of these appends fixes the
        // layout of the report text.
        postData.append(StringDecoder2.decode("", "")).append(crashReason).append(StringDecoder2.decode("", ""))
                .append(DeviceInfo3.getAppName(context)).append(StringDecoder2.decode("", "") + DeviceInfo3.getVersionName(context) + "\n\n")
                .append(StringDecoder2.decode("", "")).append(Build.MODEL).append(StringDecoder2.decode("", ""))
                .append(Build.VERSION.RELEASE).append(StringDecoder2.decode("", ""))
                .append(context.getResources().getDisplayMetrics().widthPixels).append(StringDecoder2.decode("", ""))
                .append(context.getResources().getDisplayMetrics().heightPixels)
                .append(StringDecoder2.decode("", ""))
                .append(context.getResources().getDisplayMetrics().densityDpi)
                .append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getDataStorageTotalMb() + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getExternalStorageTotalMb() + StringDecoder2.decode("", "")).append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getDataStorageFreeMb() + StringDecoder2.decode("", "")).append(StringDecoder2.decode("", ""))
                .append(StorageUtils.getExternalStorageFreeMb() + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append((((float) StorageUtils.getFreeBytes(AppConfig.getInstance().getStoragePath(context))) / 1024.0f) / 1024.0f + StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", "")).append(CpuInfo2.getHardware())
                .append(StringDecoder2.decode("", "")).append(CpuInfo2.getMaxFrequency())
                .append(StringDecoder2.decode("", "")).append(CpuInfo2.getMinFrequency()).append(StringDecoder2.decode("", ""))
                .append(TimeZone.getDefault().getDisplayName(false, 0)).append(StringDecoder2.decode("", ""))
                .append(AppConfig.getInstance().getReportFooter()).append("\n\n");
        return postData.toString();
    }

    /**
     * The header opens the body, then device info, stack trace and logs follow, then the encoded
     * log file. If opening or reading the log file throws, the error is printed and the body is
     * returned without the file content.
     */
    public static String buildReport(Context context, Throwable throwable, String logFilePath, String crashReason, String logs) {
        StringBuffer postData = new StringBuffer();
        postData.append(buildHeader(context));
        StringBuffer stacktrace = new StringBuffer();
        stacktrace.append(buildDeviceInfo(context, crashReason));
        stacktrace.append("\n\n");
        if (throwable != null) {
            StringWriter info = new StringWriter();
            // Printing into a StringWriter captures the whole trace, including causes, as text.
            throwable.printStackTrace(new PrintWriter(info));
            stacktrace.append(info.getBuffer());
        }
        if (logs != null) {
            stacktrace.append(StringDecoder2.decode("", "") + logs + "\n");
        }
        postData.append(stacktrace.toString());
        postData.append(StringDecoder2.decode("", ""));
        try {
            int byteread;
            File logfile = new File(logFilePath);
            FileInputStream inStream = new FileInputStream(logfile);
            byte[] buffer = new byte[8196];
            int length = 0;
            // This first pass only counts the file's bytes, so the second pass can allocate a
            // buffer of exactly that length.
            while (true) {
                byteread = inStream.read(buffer);
                if (byteread == -1) {
                    break;
                }
                length += byteread;
            }
            inStream.close();
            logfile = new File(logFilePath);
            inStream = new FileInputStream(logfile);
            byte[] logfileData = new byte[length];
            byteread = inStream.read(logfileData);
            inStream.close();
            // Flag 0 is Base64.DEFAULT, which inserts line breaks; URL-encoding afterwards escapes
            // them and the other reserved characters for the form body.
            String byte_encode = Base64.encodeToString(logfileData, 0);
            postData.append(URLEncoder.encode(byte_encode, StringDecoder2.decode("", "")));
            // Deletion happens only after the content has been appended; if reading throws, the
            // file is kept.
            FileUtils5.deleteFile(logFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return postData.toString();
    }

    /**
     * Writes postData as the request body and reads the response only for status 200. Any
     * Throwable is caught and printed, so the caller sees neither a result nor an error.
     */
    public static void postBytes(Context context, byte[] postData, boolean first) {
        OutputStream outStream = null;
        InputStreamReader in = null;
        try {
            URL url = new URL(AppConfig.getInstance().getReportUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connecting and reading each wait at most 10000 ms.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecoder2.decode("", ""));
            connection.setRequestProperty(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            connection.setRequestProperty(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            // Method and request properties have to be set before connect, or HttpURLConnection
            // rejects them.
            connection.connect();
            outStream = connection.getOutputStream();
            outStream.write(postData);
            int code = connection.getResponseCode();
            Logger3.info(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + code);
            if (200 == code) {
                in = new InputStreamReader(connection.getInputStream());
                // A 200 reply is read to the end in 1024-character chunks into sb.
                char[] buf = new char[1024];
                StringBuffer sb = new StringBuffer();
                while (true) {
                    int read = in.read(buf);
                    if (read == -1) {
                        break;
                    }
                    sb.append(buf, 0, read);
                }
                StringDecoder2.decode("", "");
                String str_ = StringDecoder2.decode("", "") + code;
            }
            connection.disconnect();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // Runs whether or not the request failed, flushing and closing any streams that were
            // opened; an IOException while closing is only printed.
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void submitReport(Context context, Throwable throwable, boolean immediately, List<String> logFileList, boolean addServerReportError) {
    }

    /**
     * Turns Logger3 output on as a side effect. Each configured name becomes log directory +
     * separator + name + a fixed suffix, and a null or empty name list gives an empty result.
     */
    public static List<String> getLogFiles(Context context) {
        Logger3.setEnabled(true);
        String logs_path = AppConfig.getInstance().getLogDirectory(context);
        ArrayList<String> logfileNames = new ArrayList();
        List<String> overrideLogFileList = AppConfig.getInstance().getLogFileNames();
        if (overrideLogFileList != null && overrideLogFileList.size() > 0) {
            for (String filename : overrideLogFileList) {
                logfileNames.add(logs_path + File.separator + filename + StringDecoder2.decode("", ""));
            }
        }
        List<String> logFileList2 = new ArrayList();
        for (String lpath : logfileNames) {
            File logFile = new File(lpath);
            // Only files that exist are kept, as absolute paths.
            if (logFile.exists()) {
                logFileList2.add(logFile.getAbsolutePath());
            }
        }
        return logFileList2;
    }
}
