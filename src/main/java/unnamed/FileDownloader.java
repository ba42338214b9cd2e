package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a recording from the app's folder to the gallery folder on a worker thread, telling the
 * progress (0-100) on the way; also names the files that go with a recording.
 */
public final class FileDownloader {

    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess(String srcPath, String dstPath);

        void onError(Exception exception);
    }

    private FileDownloader() {
    }

    /** Where a recording is copied to: the gallery's DCIM folder of the app, same file name. */
    public static String getTargetPath(String srcPath) {
        File dir = new File(Defaults.getDcimDirectory(AppContext.get()));
        return new File(dir, new File(srcPath).getName()).getAbsolutePath();
    }

    /** The audio track saved beside a recording: same name, ".m4a". */
    public static String getCompanionPath(String videoPath) {
        int dot = videoPath.lastIndexOf('.');
        String base = dot > videoPath.lastIndexOf(File.separatorChar) ? videoPath.substring(0, dot) : videoPath;
        return base + ".m4a";
    }

    public static void download(String srcPath, String dstPath, boolean overwrite, DownloadCallback callback) {
        new Thread(() -> {
            File src = new File(srcPath);
            File dst = new File(dstPath);
            try {
                if (dst.exists() && !overwrite) {
                    callback.onSuccess(srcPath, dstPath);
                    return;
                }
                File parent = dst.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long total = Math.max(1L, src.length());
                long copied = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[64 * 1024];
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        copied += n;
                        int progress = (int) (copied * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            callback.onProgress(progress);
                        }
                    }
                }
                FileUtils.scanFile(AppContext.get(), dstPath);
                callback.onSuccess(srcPath, dstPath);
            } catch (Exception e) {
                callback.onError(e);
            }
        }, "file-copy").start();
    }
}
