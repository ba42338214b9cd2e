/*
 * Copies every byte from a readable channel into a file channel, forces the written content to
 * storage, and closes both channels even when the copy throws.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class ChannelCopier {
    @SuppressLint("LambdaLast")
    public static void copyChannel(ReadableByteChannel src, FileChannel dest) throws IOException {
        try {
            // On API 23 and older the bytes go through streams in 4096-byte reads; newer versions
            // hand the whole copy to transferFrom, starting at file position 0.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                // on M and older, copy through streams
                InputStream is = Channels.newInputStream(src);
                OutputStream os = Channels.newOutputStream(dest);
                byte[] buf = new byte[4096];
                int len;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            } else {
                dest.transferFrom(src, 0, Long.MAX_VALUE);
            }
            // Passing false syncs file content but not metadata, and it runs before the finally
            // block closes dest.
            dest.force(false);
        } finally {
            src.close();
            dest.close();
        }
    }
}
