/*
 * Starts a background download per URL, with at most one download of a given URL in flight at a
 * time. enqueueDownload drops empty arguments, a disabled config and a URL equal to
 * RecorderSettings' file name, then records the URL in a shared synchronized set before handing it
 * to FileDownloader; the callbacks take it out of that set again.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

public final class DownloadScheduler {

    private static final Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<>());

    static Set getPendingUrls() {
        return pendingUrls;
    }

    public static void enqueueDownload(final String urlToDownload, final String destinationDir) {
        if (TextUtils.isEmpty(urlToDownload) || TextUtils.isEmpty(destinationDir)) {
            return;
        } else if (RecorderSettings.getInstance().getConfig().isDisabled()) {
            return;
        } else if (urlToDownload.equals(RecorderSettings.getInstance().getFileName())) {
            return;
        } else if (!pendingUrls.add(urlToDownload)) {
            return;
        }

        FileDownloader.f(urlToDownload, destinationDir, true, new FileDownloader.b() {
            @Override
            public void c(int p) {

            }

            @Override
            public void a(String url, String filePath) {
                // A successful download also posts a BooleanFlag on the default EventBus.
                getPendingUrls().remove(url);
                EventBus.getDefault().post(new BooleanFlag());
            }

            @Override
            public void b(Exception exception) {
                getPendingUrls().remove(urlToDownload);
            }
        });
    }
}
