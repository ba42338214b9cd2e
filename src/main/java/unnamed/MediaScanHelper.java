/*
 * Asks the platform media scanner to index a file path, falling back to a broadcast. scanFile
 * hands the path to MediaScannerConnection and calls broadcastFile when the completion callback
 * reports a null Uri or empty path, or when starting the scan throws. broadcastFile prefixes the
 * path with a string from StringDecoder2, parses it into a Uri and sends it in an Intent whose
 * action also comes from StringDecoder2. Both methods print and swallow exceptions, so callers get
 * no failure signal.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

public class MediaScanHelper {

    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * 扫描文件，通知系统更新（尝试使用MediaScannerConnection）
     */
    public static void scanFile(Context context, String filePath) {
        try {
            // The scan runs asynchronously, so the fallback inside the callback may fire after
            // scanFile has already returned.
            MediaScannerConnection.scanFile(context,
                    new String[]{filePath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri == null || TextUtils.isEmpty(path)) {
                                // 如果MediaScannerConnection失败，尝试发送广播
                                broadcastFile(context, filePath);
                                Logger3.debug(StringDecoder2.decode("", ""), 
                                    StringDecoder2.decode("", ""));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.debug(TAG,
                StringDecoder2.decode("", ""));
            // 改为发送广播
            broadcastFile(context, filePath);
        }
    }

    /**
     * 以文件路径构造Uri并发送广播
     */
    public static void broadcastFile(Context context, String filePath) {
        try {
            Uri fileUri = Uri.parse(StringDecoder2.decode("", "") + filePath);
            Intent intent = new Intent(StringDecoder2.decode("",
                    ""), fileUri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
